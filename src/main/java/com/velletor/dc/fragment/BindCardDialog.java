/*
 * Shows a dialog whose name and ID number fields are filled from its arguments, with the IC card
 * field left empty. The confirm button closes the dialog and passes all three texts, as typed, to
 * the listener set through setOnBindListener. The values are not checked, so blank fields reach
 * the listener as empty strings.
 */
package com.velletor.dc.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velletor.dc.R;

/**
 * Asks for name, ID number and IC card number, and hands them to the OnBindListener.
 */
public class BindCardDialog extends DialogFragment {

    public interface OnBindListener {
        void onBind(String userName, String idNum, String serialNo);
    }

    private OnBindListener listener;

    public static BindCardDialog newInstance(String userName, String idNum) {
        BindCardDialog dialog = new BindCardDialog();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        // The ID number is stored under the "userId" key, and onCreateView reads that same key
        // back.
        args.putString("userId", idNum);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnBindListener(OnBindListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style has to be in place before the dialog window is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.myDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bind_card, container, false);
        final EditText nameEdit = (EditText) view.findViewById(R.id.etBindName);
        final EditText idEdit = (EditText) view.findViewById(R.id.etBindIdNum);
        final EditText serialEdit = (EditText) view.findViewById(R.id.etBindSerial);
        // Only the two fields that have saved values are filled, so the user can still edit them
        // before confirming.
        nameEdit.setText(getArguments().getString("userName"));
        idEdit.setText(getArguments().getString("userId"));
        view.findViewById(R.id.btnBindConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called before the listener, so the dialog is already closing when
                // onBind runs. The EditText contents are still readable at that point.
                dismiss();
                listener.onBind(nameEdit.getText().toString(), idEdit.getText().toString(),
                        serialEdit.getText().toString());
            }
        });
        return view;
    }
}
