/*
 * Lists purchasable coin and gem packs in a RecyclerView, drawing each pack's count, price,
 * optional discount and a server image, and turns a tap on a row into a purchase. A tap opens a
 * confirmation dialog; accepting it builds a ZarinPal payment request, stores the pack's type and
 * value in the app preferences and starts the gateway intent. A second path goes through the
 * in-app billing helper: it buys a pack by product id, consumes it, records the payment, credits
 * the host MainActivity and then shows a result dialog. Both dialogs share the dialog field, and
 * any type other than "coin" is treated as gems throughout.
 */
package ir.weldania.accord.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.Dialog;
import ir.weldania.accord.Classes.RandomString;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.Classes.Sound;
import ir.weldania.accord.Classes.Toasts;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.ProductSale;
import ir.weldania.accord.R;
import ir.weldania.accord.util.IabHelper;
import ir.weldania.accord.util.IabResult;
import ir.weldania.accord.util.Purchase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ProductSaleAdapter extends RecyclerView.Adapter<ProductSaleAdapter.ProductSaleViewHolder> {

    private Context context;
    private List<ProductSale> productSales;
    /**
     * Holds whichever dialog is open now, either the purchase confirmation or the result; the
     * button listeners read this field when clicked, so they dismiss the most recently built
     * dialog.
     */
    private MaterialDialog dialog;
    /**
     * spUser supplies the phone number and email sent with a payment request; spApp receives the
     * pending purchase's type and value.
     */
    private SharedPreferences spUser, spApp;
    /**
     * Static, so the helper passed to the most recently constructed adapter is the one every
     * instance and getMHelper see.
     */
    private static IabHelper mHelper;
    private Activity activity;
    /**
     * Request code passed to launchPurchaseFlow to identify the billing flow's activity result.
     */
    static final int RC_REQUEST = 99;
    static final String TAG = "ACC9RD";

    public ProductSaleAdapter(Context context, List<ProductSale> productSales, IabHelper mHelper, Activity activity) {
        this.context = context;
        this.productSales = productSales;
        ProductSaleAdapter.mHelper = mHelper;
        this.activity = activity;
        spUser = SharedPreference.getUserSharedPreference(context);
        spApp = SharedPreference.getAppSharedPreference(context);
    }

    /**
     * Returns the helper stored by the latest constructor call, not one owned by a particular
     * adapter instance.
     */
    public static IabHelper getMHelper() {
        return ProductSaleAdapter.mHelper;
    }

    @Override
    public ProductSaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(context).inflate(R.layout.item_product_sale, null, false);
        return new ProductSaleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductSaleViewHolder holder, final int position) {
        final ProductSale productSale = productSales.get(position);
        setupClicks(holder, position, productSale);
        // Only the exact string "coin" takes this branch; everything else is drawn as a gem pack
        // with its own background and icon.
        if (productSale.getType().equals("coin")) {
            holder.txtProductSaleValue.setText(productSale.getValue() + " سکه");
            // The image name follows the row position, not the pack id: position 0 loads
            // ".../uploads/products_sale/c1.png" and position 1 loads c2.png, so the list order
            // must match the server's file numbering.
            String url = context.getString(R.string.app_url) + "/uploads/products_sale" + "/c" + (position + 1) + ".png";
            // Disk and memory caching are both off, so every bind requests the image from the
            // server again.
            Glide
                    .with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imgProductSale);
        } else {
            holder.txtProductSaleValue.setText(productSale.getValue() + " الماس");
            holder.layoutFullProductSale.setBackgroundResource(R.drawable.round_gem_layout);
            holder.imgStaticProductSale.setImageResource(R.drawable.gem);
            String url = context.getString(R.string.app_url) + "/uploads/products_sale/g" + (position + 1) + ".png";
            Glide
                    .with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imgProductSale);
        }

        // The price is shown with thousands grouping, e.g. 25000 becomes "25,000 تومان".
        holder.txtProductSalePrice.setText(separatePrice(productSale.getPrice()) + " تومان");
        // A discount of 0 leaves the old-price and percent views as the layout defines them;
        // nothing here hides them again.
        if (productSale.getDiscount() != 0) {
            holder.layoutProductSaleDiscount.setVisibility(View.VISIBLE);
            holder.layoutProductSaleDiscountTxt.setVisibility(View.VISIBLE);
            holder.txtProductSalePrePrice.setText(separatePrice(productSale.getPrePrice()) + " تومان");
            holder.txtProductSaleDiscount.setText(productSale.getDiscount() + "%");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only hands a
     * recycled holder back to the same position, and settings made once in onBindViewHolder (gem
     * background, visible discount) are never carried over to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return productSales.size();
    }

    /**
     * Locale.US fixes commas as separators and Latin digits whatever the device locale; "#,###"
     * groups by thousands, e.g. 1500000 becomes "1,500,000".
     */
    public static String separatePrice(int money) {
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("#,###");
        return format.format(money);
    }

    /**
     * Installs the click listener on every bind, capturing this row's pack; the confirmation's
     * accept button shows the raw price, e.g. "25000", not the grouped form used on the row.
     */
    private void setupClicks(ProductSaleViewHolder holder, final int position, final ProductSale productSale) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                String message;
                if (productSale.getType().equals("coin")) {
                    message = "خرید " + productSale.getValue() + " سکه";
                } else {
                    message = "خرید " + productSale.getValue() + " الماس";
                }
                dialog = Dialog.buildDialog(context, message, "آیا برای شروع فرآیند خرید اطمینان دارید ؟",
                        "بله -" + productSale.getPrice() + " تومان", "انصراف", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                // The confirmation is dismissed before the payment request starts,
                                // so it does not stay open over the gateway.
                                dialog.dismiss();
                                buyZarinPal(productSale, productSale.getType());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Sound.play_click(context);
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * Builds the payment request from the pack: the amount is the pack's price, the description
     * names the count and whether it is coins or gems, and the phone and email come from the user
     * preferences, defaulting to empty strings when absent.
     */
    private void buyZarinPal(final ProductSale productSale, final String type) {

        PaymentRequest paymentRequest = ZarinPal.getPaymentRequest();
        paymentRequest.setMerchantID("YOUR_ZARINPAL_MERCHANT_ID");
        paymentRequest.setAmount(productSale.getPrice());
        if (type.equals("coin")) {
            paymentRequest.setDescription("خرید " + productSale.getValue() + " سکه");
        } else {
            paymentRequest.setDescription("خرید " + productSale.getValue() + " الماس");
        }
        paymentRequest.setCallbackURL("return://zarinpalpayment");
        paymentRequest.setMobile(spUser.getString("user_phone_number", ""));
        paymentRequest.setEmail(spUser.getString("user_email", ""));
        ZarinPal
                .getPurchase(context)
                .startPayment(paymentRequest, new OnCallbackRequestPaymentListener() {
                    @Override
                    public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                        // Status 100 is the only case that proceeds; the pack's type and value are
                        // written to spApp before the gateway intent is started, so they remain
                        // stored after this screen is left. Any other status shows an error toast
                        // and stores nothing.
                        if (status == 100) {
                            spApp.edit().putString("buy_type", type).apply();
                            spApp.edit().putInt("buy_value", productSale.getValue()).apply();
                            context.startActivity(intent);
                        } else {
                            Toasts.showErrorToast(context, "خطا در ایجاد درخواست پرداخت");
                        }
                    }
                });
    }

    /**
     * Buys a coin pack through the billing helper; the product id is built from the row position,
     * e.g. position 2 requests "accord_coin_2", and a random 24-character developer payload is
     * attached.
     */
    private void buyCoinMarket(final int position, final ProductSale productSale) {

        final String payload = RandomString.generate(24);
        // flagEndAsync clears the helper's in-progress flag, so an earlier unfinished operation
        // does not block this launch; each callback below clears it again before the next
        // asynchronous step.
        if (mHelper != null) mHelper.flagEndAsync();
        try {
            mHelper.launchPurchaseFlow(activity, "accord_coin_" + position, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, final Purchase info) {
                    if (mHelper != null) mHelper.flagEndAsync();
                    if (result.isSuccess()) {
                        // A successful purchase is consumed at once so the same pack can be bought
                        // again; only a successful consume credits coins, but addPayment records
                        // the attempt either way, with the consume result.
                        mHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                if (mHelper != null) mHelper.flagEndAsync();
                                ((MainActivity) context).addPayment(productSale.getId(), productSale.getPrice(), purchase.getDeveloperPayload(), result.isSuccess());
                                if (result.isSuccess()) {
                                    showBuyDialog(true, purchase.getDeveloperPayload(), productSale);
                                    ((MainActivity) context).updateCoin(productSale.getValue());
                                } else {
                                    showBuyDialog(false, null, null);
                                }
                            }
                        });
                    } else {
                        // A failed or cancelled purchase skips consumption and reports failure
                        // without recording a payment.
                        showBuyDialog(false, null, null);
                    }
                }
            }, payload);
        } catch (Exception e) {
            // An exception while launching the flow ends in an error toast instead of propagating.
            Toasts.showErrorToast(context, "در فرآیند خرید مشکلی به وجود آمده");
        }
    }

    /**
     * Follows the same sequence as buyCoinMarket, with "accord_gem_" product ids and gems credited
     * through updateGem.
     */
    private void buyGemMarket(final int position, final ProductSale productSale) {
        final String payload = RandomString.generate(24);
        if (mHelper != null)
            mHelper.flagEndAsync();
        try {
            mHelper.launchPurchaseFlow(activity, "accord_gem_" + position, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, final Purchase info) {
                    if (mHelper != null) mHelper.flagEndAsync();
                    if (result.isSuccess()) {
                        mHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                if (mHelper != null) mHelper.flagEndAsync();
                                ((MainActivity) context).addPayment(productSale.getId(), productSale.getPrice(), purchase.getDeveloperPayload(), result.isSuccess());
                                if (result.isSuccess()) {
                                    showBuyDialog(true, purchase.getDeveloperPayload(), productSale);
                                    ((MainActivity) context).updateGem(productSale.getValue());
                                } else {
                                    showBuyDialog(false, null, null);
                                }
                            }
                        });
                    } else {
                        showBuyDialog(false, null, null);
                    }
                }
            }, payload);
        } catch (Exception e) {
            Toasts.showErrorToast(context, "در فرآیند خرید مشکلی به وجود آمده");
        }
    }

    /**
     * Success needs a non-null pack, because its type and value fill the message; failure ignores
     * token and pack, so callers pass null for both. The token shown is the purchase's developer
     * payload.
     */
    private void showBuyDialog(final boolean success, String token, final ProductSale productSale) {
        String title, message;
        if (success) {
            if (productSale.getType().equals("coin")) {
                Sound.play_coin(context);
                message = "خرید شما با موفقیت انجام شد و مقدار " + productSale.getValue() + " سکه به حساب شما افزوده شد \n\n" +
                        "توکن خرید شما : " + token;
            } else {
                Sound.play_gem(context);
                message = "خرید شما با موفقیت انجام شد و مقدار " + productSale.getValue() + " الماس به حساب شما افزوده شد \n\n" +
                        "توکن خرید شما : " + token;
            }
            title = "خرید موفق";
        } else {
            Sound.play_error(context);
            title = "خرید ناموفق";
            message = "خرید شما ناموفق بود";
        }
        // The dialog has a single button; on success its click animates the coin or gem counter
        // from 0 up to the pack's value before dismissing.
        dialog = Dialog.buildDialog(context, title, message, "حله", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.play_click(context);
                if (success) {
                    if (productSale.getType().equals("coin")) {
                        ((MainActivity) context).animateCoin(0, productSale.getValue());
                    } else {
                        ((MainActivity) context).animateGem(0, productSale.getValue());
                    }
                }
                dialog.dismiss();
            }
        }, null);
        dialog.show();
    }

    /**
     * Looks up each row's views once at creation, so binds can set them directly.
     */
    public class ProductSaleViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProductSale, imgStaticProductSale;
        CustomTextView txtProductSaleValue, txtProductSalePrice, txtProductSalePrePrice, txtProductSaleDiscount;
        RelativeLayout layoutProductSaleDiscount, layoutProductSaleDiscountTxt, layoutFullProductSale;

        public ProductSaleViewHolder(View v) {
            super(v);
            imgProductSale = (ImageView) v.findViewById(R.id.img_product_sale);
            imgStaticProductSale = (ImageView) v.findViewById(R.id.img_static_product_sale);
            txtProductSaleValue = (CustomTextView) v.findViewById(R.id.txt_product_sale_value);
            txtProductSalePrice = (CustomTextView) v.findViewById(R.id.txt_product_sale_price);
            txtProductSalePrePrice = (CustomTextView) v.findViewById(R.id.txt_product_sale_pre_price);
            layoutProductSaleDiscount = (RelativeLayout) v.findViewById(R.id.layout_product_sale_discount);
            layoutProductSaleDiscountTxt = (RelativeLayout) v.findViewById(R.id.layout_product_sale_discount_txt);
            txtProductSaleDiscount = (CustomTextView) v.findViewById(R.id.txt_product_sale_discount);
            layoutFullProductSale = (RelativeLayout) v.findViewById(R.id.layout_full_product_sale);
        }
    }
}
