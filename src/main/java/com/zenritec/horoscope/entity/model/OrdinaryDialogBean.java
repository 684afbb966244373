/*
 * Parcelable settings for a NormalDialog: title, message, button texts, cancel options and the two
 * button listeners. Callers fill an instance through its setters and pass it as a parcel. The
 * protected constructor rebuilds it by reading the fields in exactly the order writeToParcel wrote
 * them. The text fields start as empty strings and cancelable starts as true. showCancel has no
 * setter.
 */
package com.zenritec.horoscope.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenritec.horoscope.widget.NormalDialog;

public class OrdinaryDialogBean implements Parcelable {
    /**
     * Text fields default to "" rather than null, so their getters return empty strings until a
     * setter runs.
     */
    private String title = "";
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    /**
     * No setter exists for this flag, so it stays false unless it is read back from a parcel.
     */
    private boolean showCancel = false;
    private boolean cancelable = true;
    private NormalDialog.OnConfirmListener confirmListener;
    private NormalDialog.OnCancelListener cancelListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The content accessors read and write the message field.
     */
    public String getContent() {
        return message;
    }

    public void setContent(String message) {
        this.message = message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public NormalDialog.OnConfirmListener getOnConfirmListener() {
        return confirmListener;
    }

    public void setOnConfirmListener(NormalDialog.OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public NormalDialog.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    public void setOnCancelListener(NormalDialog.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The back key follows the same flag as outside touches.
     */
    public boolean isBackCancelable() {
        return cancelable;
    }

    /**
     * Leaves every field at its declared default.
     */
    public OrdinaryDialogBean() {

    }

    /**
     * Returning 0 states that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * This write order must match the read order in the Parcel constructor. The parcel stores no
     * field names, so swapping two writes would put values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.confirmText);
        dest.writeString(this.cancelText);
        // Each boolean is written as a byte, 1 for true and 0 for false.
        dest.writeByte(this.showCancel ? (byte) 1 : (byte) 0);
        // writeParcelable accepts only a Parcelable, so both listener types must implement it. A
        // null listener is written as null.
        dest.writeParcelable(this.confirmListener, flags);
        dest.writeParcelable(this.cancelListener, flags);
        dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
    }

    protected OrdinaryDialogBean(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.confirmText = in.readString();
        this.cancelText = in.readString();
        this.showCancel = in.readByte() != 0;
        // The listener's class loader is passed so that readParcelable can find the listener's
        // CREATOR.
        this.confirmListener = in.readParcelable(NormalDialog.OnConfirmListener.class.getClassLoader());
        this.cancelListener = in.readParcelable(NormalDialog.OnCancelListener.class.getClassLoader());
        // This flag is read with == 1 while showCancel uses != 0; for the 0 or 1 bytes written
        // above, both give the same result.
        this.cancelable = in.readByte() == 1;
    }


    /**
     * Android looks up this static field by the name CREATOR when it rebuilds an instance from a
     * parcel, for example from an Intent extra.
     */
    public static final Parcelable.Creator<OrdinaryDialogBean> CREATOR = new Parcelable.Creator<OrdinaryDialogBean>() {
        @Override
        public OrdinaryDialogBean createFromParcel(Parcel source) {
            return new OrdinaryDialogBean(source);
        }

        @Override
        public OrdinaryDialogBean[] newArray(int size) {
            return new OrdinaryDialogBean[size];
        }
    };
}
