/*
 * Shows shop products in a RecyclerView and runs the buy flow when a row is tapped.
 * onBindViewHolder fills each row from a Product, styled by its type string ("energy", "heart",
 * "score", "xp"). A tap goes setupClicks → buyProduct → a confirmation dialog → buy, which reports
 * the sale and checks the balance held by the hosting MainActivity. On success buy either extends
 * a timer stored in the energy or heart preferences, or records an active booster in a JSON string
 * kept in the user preferences. All dialogs share the dialog field, and the host context must be a
 * MainActivity because buy casts it.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.ApiService.ShopApiService;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Product;
import ir.weldania.accord.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding and buying both branch on the product type string: "energy" and "heart" are paid in
 * gems, and every other type is paid in coins.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private Context context ;
    private List<Product> products ;

    /**
     * The three preference files are looked up once in the constructor. spUser holds the counters,
     * id and active-products JSON, and the other two hold the "millis_fulled" values that
     * purchases extend.
     */
    private SharedPreferences spUser ;
    private SharedPreferences spEnergy ;
    private SharedPreferences spHeart ;

    /**
     * The open dialog is kept in a field so that button listeners can dismiss it. Each new dialog
     * overwrites it, so a listener dismisses whichever dialog was built last, not the one it was
     * attached to.
     */
    private MaterialDialog dialog ;
    private MaterialDialog dialogResult ;

    /**
     * Set in buyProduct and read by the confirm listeners when they are clicked, not when they are
     * built. A type outside the four known ones leaves the previous label in place.
     */
    private String persianType = "" ;

    public ProductAdapter(Context context , List<Product> products) {
        this.context = context ;
        this.products = products ;

        spUser = SharedPreference.getUserSharedPreference(context) ;
        spEnergy = SharedPreference.getEnergySharedPreference(context) ;
        spHeart = SharedPreference.getHeartSharedPreference(context) ;
    }

    /**
     * Each position is its own view type, and the recycled-view pool keeps holders apart by type.
     * A holder is therefore only rebound to the same position, so views that onBindViewHolder sets
     * in one branch and never resets (discount box, background) cannot carry over from another
     * product.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product , null , false);
        return new ProductViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        // The click listener is replaced on every bind, so it always captures the Product at this
        // position.
        final Product product = products.get(position);

        setupClicks(holder , product);

        // The image path is joined with no separator, so getImgUrl must carry its own leading
        // slash.
        String link = context.getString(R.string.app_url) + "/uploads/products" + product.getImgUrl() ;
        // Both Glide caches are turned off, so the image is downloaded again on every bind.
        Glide.with(context).load(link)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imgProduct) ;

        // Energy and heart rows show the gem icon, hide the day limit and show the value as a
        // whole number, e.g. 2.0 is shown as 2 with the type label.
        if (product.getType().equals("energy") || product.getType().equals("heart")) {
            holder.imgPrice.setImageResource(R.drawable.gem);
            holder.txtProductLimitDay.setVisibility(View.GONE);
            if (product.getType().equals("energy")) {
                holder.txtProductValue.setText(product.getValue().intValue() + " انرژی");
            } else {
                holder.txtProductValue.setText(product.getValue().intValue() + " قلب");
            }
        }else {
            // Booster rows keep the layout's price icon and show the raw value as a multiplier,
            // e.g. 1.5, next to the day count.
            holder.txtProductValue.setText(product.getValue() + " برابر");
            holder.txtProductLimitDay.setText(product.getLimitDay() + " روز");
        }


        if (product.getType().equals("energy") || product.getType().equals("heart")) {
            holder.txtProductPrice.setText(product.getPrice() + " الماس");
        }else {
            holder.txtProductPrice.setText(product.getPrice() + " سکه");
        }

        holder.txtProductDescription.setText(product.getDescription());

        // A discount of 0 leaves the discount views in their layout state. Otherwise the previous
        // price is shown with the same currency rule as the current price.
        if (product.getDiscount() != 0) {
            holder.layoutProductDiscount.setVisibility(View.VISIBLE);
            holder.layoutProductDiscountTxt.setVisibility(View.VISIBLE);
            if (product.getType().equals("energy") || product.getType().equals("heart")) {
                holder.txtProductPrePrice.setText(product.getPrePrice() + " الماس");
            }else {
                holder.txtProductPrePrice.setText(product.getPrePrice() + " سکه");
            }
            holder.txtProductDiscount.setText(product.getDiscount() + "%");
        }

        // Only xp, energy and heart change the background and value icon. A "score" row keeps the
        // defaults from the layout.
        if (product.getType().equals("xp")) {
            holder.layoutFullProduct.setBackgroundResource(R.drawable.round_product_xp_layout);
            holder.imgProductValue.setImageResource(R.drawable.star);
            // These sizes are in pixels, not dp. requestLayout is needed because the params object
            // is changed in place.
            holder.imgProductValue.getLayoutParams().height = 50 ;
            holder.imgProductValue.getLayoutParams().width = 50 ;
            holder.imgProductValue.requestLayout();
        }else if (product.getType().equals("energy")) {
            holder.layoutFullProduct.setBackgroundResource(R.drawable.round_product_energy_layout);
            holder.imgProductValue.setImageResource(R.drawable.battery);
        }else if (product.getType().equals("heart")) {
            holder.layoutFullProduct.setBackgroundResource(R.drawable.round_product_heart_layout);
            holder.imgProductValue.setImageResource(R.drawable.heart);
        }

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The id is just the adapter position, so it changes if the list is reordered.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Looks up the row's views once per holder so that binding does no findViewById calls.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct , imgProductValue , imgPrice ;

        CustomTextView txtProductValue , txtProductDescription , txtProductPrice ,
                txtProductPrePrice , txtProductLimitDay ;

        RelativeLayout layoutProductDiscount ,layoutProductDiscountTxt , layoutFullProduct ;
        CustomTextView txtProductDiscount ;

        public ProductViewHolder(View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.img_product);
            imgProductValue = itemView.findViewById(R.id.img_product_value);
            imgPrice = itemView.findViewById(R.id.img_price);
            txtProductValue = itemView.findViewById(R.id.txt_product_value);
            txtProductDescription = itemView.findViewById(R.id.txt_product_description);
            txtProductPrice = itemView.findViewById(R.id.txt_product_price);
            txtProductPrePrice = itemView.findViewById(R.id.txt_product_pre_price);
            txtProductLimitDay = itemView.findViewById(R.id.txt_product_limit_day);
            layoutProductDiscount = itemView.findViewById(R.id.layout_product_discount);
            layoutProductDiscountTxt = itemView.findViewById(R.id.layout_product_discount_txt);
            txtProductDiscount = itemView.findViewById(R.id.txt_product_discount);
            layoutFullProduct = itemView.findViewById(R.id.layout_full_product);
        }
    }

    /**
     * Plays the click sound first, then starts the buy flow for the product bound to this row.
     */
    private void setupClicks(ProductViewHolder holder , final Product product) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Sound.play_click(context);

                buyProduct(product);

            }
        });
    }

    /**
     * Validates the purchase and shows the matching confirmation dialog. Confirming calls buy, and
     * cancelling only dismisses the dialog.
     */
    private void buyProduct(final Product product) {

        // Picks the label used in the booster dialog texts and passed on to buy.
        if (product.getType().equals("energy")) {
            persianType = "انرژی" ;
        }else if (product.getType().equals("heart")) {
            persianType = "قلب" ;
        }else if (product.getType().equals("score")) {
            persianType = "امتیاز" ;
        }else if (product.getType().equals("xp")) {
            persianType = "تجربه" ;
        }

        if (product.getType().equals("energy")) {
            // Energy is capped at 5. Example: user_energy 3 gives room for 2, so a product of
            // value 3 opens the not-enough dialog, and a product of value 2 opens the
            // confirmation.
            int numberOfEnergyCanBuy = 5 - spUser.getInt("user_energy" , 0);
            if (numberOfEnergyCanBuy < product.getValue().intValue()) {
                showNotEnoughEnergyDialog();
            }else {
                String title = "خرید " + product.getValue().intValue() + " انرژی" ;
                String description = "آیا برای خرید " + product.getValue().intValue() + " انرژی مطمئن هستید ؟ " ;
                String positiveButton = "بله - " + product.getPrice() + " الماس" ;
                String negativeButton = "انصراف" ;

                // Confirming does not dismiss this dialog here; buy dismisses it after it checks
                // the balance.
                dialog = Dialog.buildDialog(context , title , description , positiveButton , negativeButton ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                buy(product , persianType);
                            }
                        } , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                dialog.dismiss();
                            }
                        }) ;
                dialog.show();
            }
        }else if (product.getType().equals("heart")) {
            // Same rule as energy, with a cap of 3. Example: user_heart 1 allows a purchase of up
            // to 2.
            int numberOfHeartCanBuy = 3 - spUser.getInt("user_heart" , 0);
            if (numberOfHeartCanBuy < product.getValue().intValue()) {
                showNotEnoughHeartDialog();
            }else {
                String title = "خرید " + product.getValue().intValue() + " قلب" ;
                String description = "آیا برای خرید " + product.getValue().intValue() + " قلب مطمئن هستید ؟ " ;
                String positiveButton = "بله - " + product.getPrice() + " الماس" ;
                String negativeButton = "انصراف" ;

                dialog = Dialog.buildDialog(context , title , description , positiveButton , negativeButton ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                buy(product , persianType);
                            }
                        } , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                dialog.dismiss();
                            }
                        }) ;

                dialog.show();
            }
        }else {
            // A booster type that is already active opens the replace prompt instead. That prompt
            // still ends in buy, so the new booster overwrites the old one.
            if (!isAlreadyHave(spUser.getString("user_active_products" , "") , product.getType())) {

                String title = "خرید شتاب دهنده ی " + product.getValue() + " برابر" ;
                String description = "آیا برای خرید شتاب دهنده ی " + persianType + " " +
                        product.getValue() + " برابر " + product.getLimitDay() + " روزه مطمئن هستید ؟" ;
                String positiveButton = "بله - " + product.getPrice() + " سکه" ;
                String negativeButton = "انصراف" ;

                dialog = Dialog.buildDialog(context , title , description , positiveButton , negativeButton ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                buy(product , persianType);
                            }
                        } , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                dialog.dismiss();
                            }
                        }) ;
                dialog.show();
            }else {
                showAlreadyHaveDialog(product , persianType);
            }
        }
    }

    /**
     * Charges the user and applies the product. The balance comes from the MainActivity, and in
     * every branch dialog is dismissed before the result or shortage dialog replaces it.
     */
    private void buy(final Product product , final String persianType) {

        // The sale is reported on every confirm, before the balance check below decides whether
        // the purchase goes ahead.
        submitSale(product);

        if (product.getType().equals("energy")) {
            int userGem = ((MainActivity)context).getGem() ;
            if (userGem >= product.getPrice()) {
                dialog.dismiss();
                ((MainActivity)context).updateGem(-product.getPrice());
                // Each energy unit adds 90 minutes, i.e. 5,400,000 ms, to the stored value.
                // Example: value 2 adds 10,800,000. The product is computed in int before it is
                // widened to long, which fits for values up to 397.
                spEnergy.edit().putLong("millis_fulled" , spEnergy.getLong("millis_fulled" , 0) + (product.getValue().intValue() * 90 * 60 * 1000)).apply();
                Sound.play_energy_heart_reward(context);
                String description = "خرید شما با موفقیت انجام گرفت و مقدار " + product.getValue().intValue() + " انرژی به انرژی شما اضافه شد" ;
                dialogResult = Dialog.buildDialog(context , "خرید موفق" , description , "حله" , null ,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(context);
                        ((MainActivity)context).animateGem(1 , product.getPrice());
                        dialogResult.dismiss();
                    }
                } , null);
                dialogResult.show();
            }else {
                dialog.dismiss();
                showShortageOfGemDialog();
            }
        }else if (product.getType().equals("heart")) {
            int userGem = ((MainActivity)context).getGem() ;
            if (userGem >= product.getPrice()) {
                dialog.dismiss();
                ((MainActivity)context).updateGem(-product.getPrice());
                // Each heart unit adds 180 minutes, i.e. 10,800,000 ms. Example: 2 hearts add
                // 21,600,000.
                spHeart.edit().putLong("millis_fulled" , spHeart.getLong("millis_fulled" , 0) + (product.getValue().intValue() * 180 * 60 * 1000)).apply();
                Sound.play_energy_heart_reward(context);
                String description = "خرید شما با موفقیت انجام گرفت و مقدار " + product.getValue().intValue() + " قلب به انرژی شما اضافه شد" ;
                dialogResult = Dialog.buildDialog(context , "خرید موفق" , description , "حله" , null ,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sound.play_click(context);
                        ((MainActivity)context).animateGem(1 , product.getPrice());
                        dialogResult.dismiss();
                    }
                } , null);
                dialogResult.show();
            }else {
                dialog.dismiss();
                showShortageOfGemDialog();
            }
        }else {
            // The coin path charges the user before it writes the booster, so if the JSON write
            // fails the coins stay deducted.
            int userCoin = ((MainActivity) context).getCoin() ;
            if (userCoin >= product.getPrice()) {
                ((MainActivity) context).updateCoin(-product.getPrice());
                dialog.dismiss();
                Sound.play_coin(context);
                // Reads the active-products JSON fresh from preferences at this point, so an
                // earlier change is included.
                updateActiveProduct(product , spUser.getString("user_active_products" , "") , persianType);
            }else {
                dialog.dismiss();
                showShortageOfCoinDialog();
            }
        }

    }

    /**
     * Sends the user id (0 if none is stored), the type, the description and the product id. The
     * result is not awaited or checked here.
     */
    private void submitSale(final Product product) {
        ShopApiService shopApiService = new ShopApiService(context) ;
        shopApiService.addSale(spUser.getInt("user_id" , 0) ,
                product.getType() , product.getDescription() , product.getId());
    }

    /**
     * Expects a JSON object with "score" and "xp" sub-objects, and updates the one that matches
     * the product type. A missing key or malformed text throws JSONException, which is only
     * logged, so nothing is saved or passed to the activity.
     */
    private void updateActiveProduct (Product product , String activeProducts , String persianType) {

        try {

            Sound.play_coin(context);

            // getJSONObject returns the nested objects held by jsonObject, so the puts below show
            // up in jsonObject.toString().
            JSONObject jsonObject = new JSONObject(activeProducts) ;

            JSONObject jsonScore = jsonObject.getJSONObject("score") ;
            JSONObject jsonXp = jsonObject.getJSONObject("xp") ;

            if (product.getType().equals("score")) {
                // Stores the new id with an empty "bought" field, sets the flag and multiplier in
                // preferences, and then hands the whole updated JSON to the activity.
                jsonScore.put("id" , product.getId());
                jsonScore.put("bought" , "");
                spUser.edit().putBoolean("user_has_active_score" , true).apply();
                spUser.edit().putFloat("user_active_score_value" , product.getValue().floatValue()).apply();
                ((MainActivity)context).updateActiveProducts(product , jsonObject.toString() , "score" , persianType);
            }else if (product.getType().equals("xp")) {
                jsonXp.put("id" , product.getId());
                jsonXp.put("bought" , "");
                spUser.edit().putBoolean("user_has_active_xp" , true).apply();
                spUser.edit().putFloat("user_active_xp_value" , product.getValue().floatValue()).apply();
                ((MainActivity)context).updateActiveProducts(product , jsonObject.toString() , "xp" , persianType);
            }

        }catch (JSONException e) {
            // Types other than score and xp fall through the try without any change.
            e.printStackTrace();
        }

    }

    /**
     * A booster counts as owned when its "id" does not read as the text "null", which is how a
     * JSON null comes back through getString.
     */
    private boolean isAlreadyHave(String activeProducts , String type) {

        boolean alreadyHave = false ;

        try {
            JSONObject jsonObject = new JSONObject(activeProducts) ;
            JSONObject jsonScore = jsonObject.getJSONObject("score") ;
            JSONObject jsonXp = jsonObject.getJSONObject("xp") ;
            if (type.equals("score")) {
                // A missing "id", missing sub-objects, or the empty default string all throw, and
                // the method then returns false. So a user with no stored data is treated as not
                // owning a booster.
                return !jsonScore.getString("id").equals("null");
            }else if (type.equals("xp")) {
                return !jsonXp.getString("id").equals("null");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only on an exception or for a type other than score and xp, and it is always
        // false.
        return alreadyHave ;
    }

    /**
     * Replaces the shared dialog with a one-button notice, so dismissing it closes only this
     * notice.
     */
    private void showShortageOfCoinDialog() {

        Sound.play_error(context);

        String title = "کمبود سکه" ;
        String description = "متاسفانه موجودی سکه ی شما برای این خرید کافی نمیباشد" ;
        String positiveButton = "حله" ;

        dialog = Dialog.buildDialog(context , title , description , positiveButton , null ,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        } , null);
        dialog.show();

    }

    /**
     * Same one-button notice for a gem shortage, reached from the energy and heart branches of
     * buy.
     */
    private void showShortageOfGemDialog() {

        Sound.play_error(context);

        String title = "کمبود الماس" ;
        String description = "متاسفانه موجودی الماس شما برای این خرید کافی نمیباشد" ;
        String positiveButton = "حله" ;

        dialog = Dialog.buildDialog(context , title , description , positiveButton , null ,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        } , null);
        dialog.show();

    }

    /**
     * Asks for confirmation to replace an active booster. Confirming goes straight to buy, which
     * charges the coins and overwrites the entry in the JSON.
     */
    private void showAlreadyHaveDialog(final Product product , final String persianType) {

        Sound.play_error(context);

        String title = "توجه" ;
        String description = "شما از قبل شتاب دهنده ی " + persianType + " فعال دارید , آیا مایل به جایگزینی این شتاب دهنده هستید ؟" ;
        String positiveButton = "بله - " + product.getPrice() + " سکه" ;
        String negativeButton = "انصراف" ;

        dialog = Dialog.buildDialog(context , title , description , positiveButton , negativeButton ,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                buy(product , persianType);
            }
        } , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The cancel label is passed in the positive-button slot, so this notice has one button, and
     * it only dismisses the dialog.
     */
    private void showNotEnoughEnergyDialog() {

        Sound.play_error(context);

        String title = "توجه" ;
        String description = "تعداد انرژی در حال خرید از تعداد انرژی مورد نیاز شما بیشتر است" ;
        String negativeButton = "انصراف" ;
        dialog = Dialog.buildDialog(context , title , description , negativeButton , null ,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        } , null);
        dialog.show();

    }

    /**
     * Heart version of the notice above, shown when the product value is larger than the room left
     * under the cap of 3.
     */
    private void showNotEnoughHeartDialog() {

        Sound.play_error(context);

        String title = "توجه" ;
        String description = "تعداد قلب در حال خرید از تعداد قلب مورد نیاز شما بیشتر است" ;
        String negativeButton = "انصراف" ;
        dialog = Dialog.buildDialog(context , title , description , negativeButton , null ,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                dialog.dismiss();
            }
        } , null);
        dialog.show();

    }

}
