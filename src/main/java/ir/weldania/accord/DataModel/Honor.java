package ir.weldania.accord.DataModel;

/**
 * An honor with its picture and description. Unset strings stay null and unset ints stay 0.
 */
public class Honor {

    private int id;
    /**
     * A file name, not a full URL.
     */
    private String imageUrl;
    private String description;
    private String codeType;
    private int codeValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public int getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(int codeValue) {
        this.codeValue = codeValue;
    }
}
