package ir.weldania.accord.DataModel;

/**
 * An honor with its picture and description. Unset strings stay null.
 */
public class Honor {

    /**
     * A file name, not a full URL.
     */
    private String imageUrl;
    private String description;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
