/*
 * Describes one transfer method by its name, method string, enabled flag, description, and minimum
 * and maximum limits, all set by the six-argument constructor. The limits are strings, so the
 * caller parses them before any comparison.
 */
package com.example.shirs.coop.Model;

public class TransferMethod{
    private String method;
    private String name;
    /**
     * Boxed Boolean, so it is null when the constructor gets null; unboxing getEnable() into a
     * boolean then throws NullPointerException.
     */
    private Boolean IsEnable;
    private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * The two limits come first in the argument list, maximum before minimum, though their fields
     * are declared further down; Java allows this because fields are initialised before the
     * constructor body runs.
     */
    public TransferMethod(String maxTransactionLimit, String minTransactionLimit, String method, String name, Boolean isEnable,String Description) {
        MaxTransactionLimit = maxTransactionLimit;
        MinTransactionLimit = minTransactionLimit;
        this.method = method;
        this.name = name;
        IsEnable = isEnable;
        this.Description = Description;
    }

    public String getMaxTransactionLimit() {
        return MaxTransactionLimit;
    }

    public void setMaxTransactionLimit(String maxTransactionLimit) {
        MaxTransactionLimit = maxTransactionLimit;
    }

    public String getMinTransactionLimit() {
        return MinTransactionLimit;
    }

    public void setMinTransactionLimit(String minTransactionLimit) {
        MinTransactionLimit = minTransactionLimit;
    }

    private String MaxTransactionLimit;
    private String MinTransactionLimit;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnable() {
        return IsEnable;
    }

    public void setEnable(Boolean enable) {
        IsEnable = enable;
    }
}
