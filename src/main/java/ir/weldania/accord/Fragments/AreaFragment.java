/*
 * Fetches the areas from the server once, when the view is created, and shows them in a horizontal
 * list. A back button returns through the host activity. A failed request shows a connection toast
 * and leaves the list empty.
 */
package ir.weldania.accord.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Adapter.AreaAdapter;
import ir.weldania.accord.ApiService.AreaApiService;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.DataModel.Area;
import ir.weldania.accord.Interfaces.AreaInterface;
import ir.weldania.accord.R;

import java.util.List;

public class AreaFragment extends Fragment implements View.OnClickListener, AreaInterface {

    View view;
    RecyclerView listAreas;

    LinearLayout layoutBack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_area, container, false);
        setups();
        // Called after setups, because the success callback uses listAreas.
        getDataFromApiService();
        return view;
    }


    /**
     * قسمت متد های مربوط به ای پی آی های دریافت اطلاعات از سرور
     */

    private void setups() {
        listAreas = view.findViewById(R.id.list_areas);

        layoutBack = view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
    }

    private void getDataFromApiService() {
        new AreaApiService(getActivity(), this).getAreas();
    }

    private void setupListArea(List<Area> areas) {

        // Horizontal and not reversed, so the first area appears at the left edge.
        listAreas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        AreaAdapter adapter = new AreaAdapter(getActivity(), areas);
        listAreas.setAdapter(adapter);
    }


    /**
     * قسمت رابط های مربوط به ای پی آی سرویس ها
     */

    @Override
    public void onAreasReceived(boolean isSuccessful, List<Area> areas) {

        // On failure no adapter is set, so the list stays empty.
        if (isSuccessful) setupListArea(areas);
        else Toasts.showConnectionFailedToast(getActivity());
    }


    /**
     * قسمت هندل کردن پایه تمام کلیک ها
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                ((MainActivity) getActivity()).onBack();
                break;
        }
    }
}
