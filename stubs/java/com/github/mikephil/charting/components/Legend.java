// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting): the row of slice colours and
// labels that the PieChart stand-in draws under the pie while enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
