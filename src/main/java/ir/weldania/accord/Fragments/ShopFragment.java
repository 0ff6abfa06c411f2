/*
 * Runs the shop screen: six product grids behind three tabs. setupIab starts the in-app billing
 * helper, and its outcome decides where a chain of network requests begins. Each ShopApiService
 * reply fills one grid and asks for the next category. The shared counter records which step the
 * chain is on, because replies are matched to grids by counter, not by category. Sale lists (coin,
 * gem) get the billing helper for purchases, plain product lists do not, and onDestroy disposes
 * the helper.
 */
package ir.weldania.accord.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.Adapter.ProductAdapter;
import ir.weldania.accord.Adapter.ProductSaleAdapter;
import ir.weldania.accord.ApiService.ShopApiService;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.DataModel.Product;
import ir.weldania.accord.DataModel.ProductSale;
import ir.weldania.accord.Interfaces.ShopInterface;
import ir.weldania.accord.R;
import ir.weldania.accord.util.IabHelper;
import ir.weldania.accord.util.IabResult;

import java.util.List;

public class ShopFragment extends Fragment implements ShopInterface, View.OnClickListener {

    View view;
    RecyclerView listCoin, listGem, listProductEnergy, listProductHeart, listProductScore, listProductXp;
    LinearLayout labelCoinGem, labelSpeedUp, labelEnergyHeart;
    RelativeLayout layoutCoin, layoutGem, layoutEnergy, layoutHeart, layoutScore, layoutXp;
    SharedPreferences spApp, spUser;
    /**
     * Shared with every ProductSaleAdapter; nulled in onDestroy after disposal.
     */
    IabHelper mHelper;
    /**
     * Step of the loading chain: 0 coin, 1 gem, 2 energy, 3 score, 4 heart, 5 xp. It is reset to 0
     * once xp arrives.
     */
    int counter = 0;
    /**
     * Starts at coin_gem, so tapping that tab before any other does nothing.
     */
    String activeLabel = "coin_gem";

    public ShopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop, container, false);
        setups();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from dispose are only logged so fragment teardown continues. The field is
        // cleared either way.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(getActivity());
        spUser = SharedPreference.getUserSharedPreference(getActivity());

        listCoin = view.findViewById(R.id.list_coin);
        listGem = view.findViewById(R.id.list_gem);
        listProductEnergy = view.findViewById(R.id.list_product_energy);
        listProductHeart = view.findViewById(R.id.list_product_heart);
        listProductScore = view.findViewById(R.id.list_product_score);
        listProductXp = view.findViewById(R.id.list_product_xp);

        labelCoinGem = view.findViewById(R.id.label_coin_gem);
        labelCoinGem.setOnClickListener(this);
        labelSpeedUp = view.findViewById(R.id.label_speed_up);
        labelSpeedUp.setOnClickListener(this);
        labelEnergyHeart = view.findViewById(R.id.label_energy);
        labelEnergyHeart.setOnClickListener(this);

        layoutCoin = view.findViewById(R.id.layout_coin);
        layoutGem = view.findViewById(R.id.layout_gem);
        layoutEnergy = view.findViewById(R.id.layout_energy);
        layoutHeart = view.findViewById(R.id.layout_heart);
        layoutScore = view.findViewById(R.id.layout_score);
        layoutXp = view.findViewById(R.id.layout_xp);

        setupIab();
    }

    private void setupIab() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        try {
            // The listener is called once setup completes
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // On success the chain starts at step 0 with the coin sale list.
                    if (result.isSuccess()) {
                        getDataFromApiService("coin");
                    } else {
                        // On failure the sale lists are skipped. With counter at 2, the first
                        // product reply, requested as "product", is placed in the energy grid.
                        counter = 2;
                        getDataFromApiService("product");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If startSetup throws, the chain still starts from coin with counter at 0.
            getDataFromApiService("coin");
        }
    }

    /**
     * Each call makes a new service with this fragment as callback. coin and gem go to the sale
     * endpoint and answer in onProductsSaleReceived; every other category answers in
     * onProductsReceived.
     */
    private void getDataFromApiService(String category) {
        ShopApiService service = new ShopApiService(getActivity(), this);
        if (category.equals("coin") || category.equals("gem")) {
            service.getProductsSale(category);
        } else {
            service.getProducts(category);
        }
    }

    private void setupListProductSale(List<ProductSale> list, String category) {
        // The activity is passed twice and the billing helper goes along, so the sale adapter can
        // start purchases.
        ProductSaleAdapter adapter = new ProductSaleAdapter(getActivity(), list, mHelper, getActivity());
        switch (category) {
            case "coin":
                // Each grid uses three columns with vertical scrolling.
                listCoin.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                listCoin.setAdapter(adapter);
                break;
            case "gem":
                listGem.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                listGem.setAdapter(adapter);
                break;
        }
    }

    private void setupListProduct(List<Product> list, String category) {
        ProductAdapter adapter = new ProductAdapter(getActivity(), list);
        // An unknown category leaves every grid unchanged.
        switch (category) {
            case "energy":
                listProductEnergy.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                listProductEnergy.setAdapter(adapter);
                break;
            case "heart":
                listProductHeart.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                listProductHeart.setAdapter(adapter);
                break;
            case "score":
                listProductScore.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                listProductScore.setAdapter(adapter);
                break;
            case "xp":
                listProductXp.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                listProductXp.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onProductsSaleReceived(boolean success, List<ProductSale> list) {
        if (success) {
            // Only one request is ever in flight, so counter identifies the reply. A failed reply
            // stops the chain and leaves counter where it was, so later grids stay empty.
            if (counter == 0) {
                setupListProductSale(list, "coin");
                getDataFromApiService("gem");
                counter++;
            } else if (counter == 1) {
                setupListProductSale(list, "gem");
                // The energy request goes to getProducts, so its reply arrives in
                // onProductsReceived with counter at 2.
                getDataFromApiService("energy");
                counter++;
            }
        }
    }

    @Override
    public void onProductsReceived(boolean success, List<Product> list) {
        if (success) {
            if (counter == 2) {
                setupListProduct(list, "energy");
                // The order is energy, score, heart, xp; it must match the counter steps below.
                getDataFromApiService("score");
                counter++;
            } else if (counter == 3) {
                setupListProduct(list, "score");
                getDataFromApiService("heart");
                counter++;
            } else if (counter == 4) {
                setupListProduct(list, "heart");
                getDataFromApiService("xp");
                counter++;
            } else if (counter == 5) {
                setupListProduct(list, "xp");
                // Resetting to 0 ends the chain; no further request is sent.
                counter = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click sound plays on every tap, even on the tab already active.
        Sound.play_click(getActivity());
        switch (view.getId()) {
            case R.id.label_coin_gem:
                // Each tab shows its two layouts, hides the other four and fills only its own
                // label. The activeLabel check skips this work when the tab is already active.
                if (!activeLabel.equals("coin_gem")) {
                    activeLabel = "coin_gem";
                    labelCoinGem.setBackgroundResource(R.drawable.rounded_corner_label_filled);
                    layoutCoin.setVisibility(View.VISIBLE);
                    layoutGem.setVisibility(View.VISIBLE);
                    labelSpeedUp.setBackgroundResource(R.drawable.rounded_corner_label);
                    layoutScore.setVisibility(View.GONE);
                    layoutXp.setVisibility(View.GONE);
                    labelEnergyHeart.setBackgroundResource(R.drawable.rounded_corner_label);
                    layoutEnergy.setVisibility(View.GONE);
                    layoutHeart.setVisibility(View.GONE);
                }
                break;
            case R.id.label_energy:
                if (!activeLabel.equals("energy")) {
                    activeLabel = "energy";
                    labelEnergyHeart.setBackgroundResource(R.drawable.rounded_corner_label_filled);
                    layoutEnergy.setVisibility(View.VISIBLE);
                    layoutHeart.setVisibility(View.VISIBLE);
                    labelSpeedUp.setBackgroundResource(R.drawable.rounded_corner_label);
                    layoutScore.setVisibility(View.GONE);
                    layoutXp.setVisibility(View.GONE);
                    labelCoinGem.setBackgroundResource(R.drawable.rounded_corner_label);
                    layoutCoin.setVisibility(View.GONE);
                    layoutGem.setVisibility(View.GONE);
                }
                break;
            case R.id.label_speed_up:
                if (!activeLabel.equals("speed_up")) {
                    activeLabel = "speed_up";
                    labelSpeedUp.setBackgroundResource(R.drawable.rounded_corner_label_filled);
                    layoutScore.setVisibility(View.VISIBLE);
                    layoutXp.setVisibility(View.VISIBLE);
                    labelCoinGem.setBackgroundResource(R.drawable.rounded_corner_label);
                    layoutCoin.setVisibility(View.GONE);
                    layoutGem.setVisibility(View.GONE);
                    labelEnergyHeart.setBackgroundResource(R.drawable.rounded_corner_label);
                    layoutEnergy.setVisibility(View.GONE);
                    layoutHeart.setVisibility(View.GONE);
                }
                break;
        }
    }
}
