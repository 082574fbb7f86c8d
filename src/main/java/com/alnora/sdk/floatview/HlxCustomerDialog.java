/*
 * Dialog that shows a contact string and closes on its confirm button. setContact may be called
 * before or after the dialog is created: the value is kept in strContact and applied in onCreate,
 * and once the TextView exists it is also written straight to it.
 */
package com.alnora.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;

public class HlxCustomerDialog extends Dialog {
    private Context mContext;
    private TextView mTvContact;
    private String strContact;

    public HlxCustomerDialog(Context context) {
        super(context);
        mContext = context;
    }

    public HlxCustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected HlxCustomerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = HResources.layout("six7_layout_customer");
        int confirmId = HResources.id("tv_confirm");
        int contactId = HResources.id("tv_contact");
        View view = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        view.findViewById(confirmId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvContact = (TextView) view.findViewById(contactId);
        // A null or empty stored contact leaves the text the layout defines.
        if (!TextUtils.isEmpty(strContact)) {
            mTvContact.setText(strContact);
        }
        setContentView(view);
    }

    public void setContact(String contact) {
        strContact = contact;
        // Before onCreate the TextView is still null, so only the stored value is kept for
        // onCreate to apply.
        if (mTvContact != null) {
            mTvContact.setText(contact);
        }
    }
}
