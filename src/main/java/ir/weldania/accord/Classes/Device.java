package ir.weldania.accord.Classes;

import android.os.Build;

public class Device {

    /**
     * The maker and model, e.g. "samsung SM-G950F"; the model alone when it already starts with
     * the maker's name.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase()))
            return model;
        return manufacturer + " " + model;
    }
}
