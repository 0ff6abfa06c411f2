// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting): the chart's
// description, drawn in its lower right corner while enabled. The PieChart stand-in fills its text
// with the data set's label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
