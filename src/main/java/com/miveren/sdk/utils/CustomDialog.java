/*
 * Builds dialogs from one inflated layout, anqusdk_dialog_normal_layout, themed with the style
 * named "Dialog". Callers chain setters on the Builder for title, message, button texts with
 * listeners and an optional content view, then call createInvarDialog or create. Each build call
 * inflates a fresh layout, wires its views from the builder's current fields and returns a new
 * dialog without showing it. createInvarDialog shows the descLinear section with a close button,
 * while create fills the title and button row and can add a back button and a styled description
 * line. Views are found by name through ResourceUtil, so the layout must contain views with every
 * name used here.
 */
package com.miveren.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.sdk.operate.Login;
import com.miveren.sdk.pay.util.ResourceUtil;

/**
 * 自定义对话框 
 */
public class CustomDialog extends Dialog {

    /**
     * Takes the platform's default dialog theme; both Builder build methods use the two-argument
     * constructor instead.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores settings as plain fields that the build methods read when called, so one builder can
     * produce several dialogs. Nothing is checked when a value is set.
     */
    public static class Builder {
        Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * The click wrappers in create read these fields when a button is pressed, not when the
         * dialog is built, so a later setter call on the builder changes which listener an already
         * built dialog calls.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Context.getText returns a CharSequence; the cast to String holds only for unstyled
         * string resources, and a styled one throws ClassCastException here. The same applies to
         * the other int overloads.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Sets both the button text and its listener in one call; a null listener leaves the
         * button shown with no click handler attached by create.
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds the variant that shows only the descLinear section, with the title in desctitle
         * and an image button that dismisses the dialog. Button texts, listeners and the message
         * are not read here.
         */
        public CustomDialog createInvarDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context,
                    ResourceUtil.getStyleId(context, "Dialog"));
            View layout = inflater.inflate(
                    ResourceUtil.getLayoutId(context, "anqusdk_dialog_normal_layout"),
                    null);
            // The layout is attached here and then set again as the whole content once its views
            // are filled in.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout descLin = (LinearLayout) layout
                    .findViewById(ResourceUtil.getId(context, "descLinear"));
            // Of the three sections in the shared layout, only descLinear stays visible in this
            // variant.
            descLin.setVisibility(View.VISIBLE);
            LinearLayout normalLin = (LinearLayout) layout.findViewById( ResourceUtil.getId(context, "normalLinear"));
            normalLin.setVisibility(View.GONE);
            LinearLayout dialogLin = (LinearLayout) layout.findViewById( ResourceUtil.getId(context, "dialogLinear"));
            dialogLin.setVisibility(View.GONE);
            TextView descTitle = (TextView) layout.findViewById( ResourceUtil.getId(context, "desctitle"));
            descTitle.setText(title);
            ImageButton imgBtn_dialog =(ImageButton)layout.findViewById( ResourceUtil.getId(context, "dialog_pre_entry_close"));
            imgBtn_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                }
            });
            // The content view replaces whatever content1 holds, at wrap-content width and a fixed
            // height of 520 pixels. It must not already have a parent, since addView throws
            // IllegalStateException then; building twice from one builder with the same view hits
            // this.
            if (contentView != null) {

                ((LinearLayout) layout.findViewById( ResourceUtil.getId(context, "content1"))).removeAllViews();
                ((LinearLayout) layout.findViewById( ResourceUtil.getId(context, "content1")))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, 520));
               
            }
            dialog.setContentView(layout);
            return dialog;
        }
        
        /**
         * showBottom reveals the description view and styles desc through SpannableUtil by type;
         * only 0 and 1 are handled, and any other type leaves the view visible without setting its
         * text. showback reveals a back button. showdlg is only passed on to SpannableUtil.
         */
        public CustomDialog create(boolean showBottom ,boolean showback , String desc, int type, final Dialog showdlg) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context,
                    ResourceUtil.getStyleId(context, "Dialog"));
            View layout = inflater.inflate(
                    ResourceUtil.getLayoutId(context, "anqusdk_dialog_normal_layout"),
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(ResourceUtil.getId(context, "title")))
                    .setText(title);
            // Without a positive text the positive button is hidden and the negative button gets
            // full-width LinearLayout params so it fills the row. The wrapper passes the built
            // dialog and BUTTON_POSITIVE to the listener and does not dismiss the dialog itself.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(ResourceUtil.getId(context, "positiveButton")))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(ResourceUtil.getId(context,"positiveButton")))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(ResourceUtil.getId(context, "positiveButton"))
                        .setVisibility(View.GONE);
                layout.findViewById(
                        ResourceUtil.getId(context, "negativeButton"))
                        .setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.FILL_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Without a negative text that button is hidden; with neither text set, both buttons
            // are gone.
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(ResourceUtil.getId(context,"negativeButton")))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(ResourceUtil.getId(context,"negativeButton")))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(ResourceUtil.getId(context, "negativeButton"))
                        .setVisibility(View.GONE);
            }
            // message acts only as a switch here: when it is non-null the content view is not
            // added, and the message itself is not written to any view by this method.
            if (message == null && contentView != null) {

                ((LinearLayout) layout.findViewById( ResourceUtil.getId(context, "content1"))).removeAllViews();
                ((LinearLayout) layout.findViewById( ResourceUtil.getId(context, "content1")))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
               
            }
            // The back button shows the dialog returned by Login's getLogindialog, then dismisses
            // this one. The cast needs context to be an Activity, or the click throws
            // ClassCastException.
            if(showback){
                Button back_btn  = (Button) layout.findViewById(ResourceUtil.getId(context, "backbutton"));
                back_btn.setVisibility(View.VISIBLE);
                back_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Login.getLoginInstance((Activity)context).getLogindialog().show();
                        dialog.dismiss();
                    }
                });
            }
            if(showBottom){
                TextView desc_txttView = (TextView)layout.findViewById(ResourceUtil.getId(context, "description"));
                desc_txttView.setVisibility(View.VISIBLE);
                switch(type){
                // Type 0 passes the fixed range 6 to 11 and hands this dialog to SpannableUtil
                // along with showdlg.
                case 0:
                  
                    SpannableUtil.setSpannedString(0,desc_txttView,desc,6,11,showdlg,dialog);
                    break;
                // Type 1 computes the range from two string resources: the start is where
                // recover_otherindex first occurs in recover_otherway and the end adds its length.
                // If recover_otherway were "xy ab" and recover_otherindex "ab", the range is 3 to
                // 5. This dialog is not passed, null goes in its place.
                case 1:
                    String indString = context.getResources().getString(ResourceUtil.getStringId(context, "recover_otherindex"));
                    String fullString = context.getResources().getString(ResourceUtil.getStringId(context, "recover_otherway"));
                     int startInd = fullString.indexOf(indString);
                    SpannableUtil.setSpannedString(1, desc_txttView, desc, startInd, startInd+indString.length(), showdlg, null);
                     break;
                }
                
            }
            // Sets the filled-in layout as the dialog's content; the dialog is returned unshown.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
