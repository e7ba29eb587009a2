package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Uses the same JSON keys and shape as TalvezoExtensionModel, so one payload can be parsed into
 * either class. This one does not implement Serializable.
 */
public class TalvezoExtensionModelChoices {

    private static final long serialVersionUID = 1L;

    /**
     * The extendButtons
     */
    @Expose
    @SerializedName("extendButtons")
    private ArrayList<TalvezoExtensionModelButton> extendButtons;
    /**
     * The cancelButton
     */
    @Expose
    @SerializedName("cancelButton")
    private TalvezoExtensionModelCancelButton cancelButton;


    /**
     *
     * @param extendButtons
     * The extendButtons
     */
    public void setExtendButtons(ArrayList<TalvezoExtensionModelButton> extendButtons){
        this.extendButtons = extendButtons;
    }

    /**
     *
     * @return
     * The extendButtons
     */
    public ArrayList<TalvezoExtensionModelButton> getExtendButtons(){
        return extendButtons;
    }

    /**
     *
     * @param cancelButton
     * The cancelButton
     */
    public void setCancelButton(TalvezoExtensionModelCancelButton cancelButton){
        this.cancelButton = cancelButton;
    }

    /**
     *
     * @return
     * The cancelButton
     */
    public TalvezoExtensionModelCancelButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Constructor
     * @param extendButtons
     * Its list <TalvezoExtensionModelButton>.
     * @param cancelButton
     * Its <TalvezoExtensionModelCancelButton>.
     */
    public TalvezoExtensionModelChoices(ArrayList<TalvezoExtensionModelButton> extendButtons,
                                        TalvezoExtensionModelCancelButton cancelButton) {
        // Stores the caller's list without copying it.
        super();
        this.extendButtons = extendButtons;
        this.cancelButton = cancelButton;
    }
}
