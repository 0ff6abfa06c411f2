package ir.weldania.accord.DataModel;

/**
 * What a gift code grants: a type and an int value. Unset codeType stays null and codeValue
 * stays 0.
 */
public class GiftCode {

    private String codeType;
    private int codeValue;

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
