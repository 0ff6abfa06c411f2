/*
 * Shop callbacks returning the product list and the product sale list, each after a success flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Product;
import ir.weldania.accord.DataModel.ProductSale;

import java.util.List;

public interface ShopInterface {

    void onProductsReceived(boolean isSuccess, List<Product> products);

    void onProductsSaleReceived(boolean isSuccess, List<ProductSale> productSales);

}
