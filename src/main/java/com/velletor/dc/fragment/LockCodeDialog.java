/*
 * Shows part of a lock's id and an input for the code on its pile, from a LockBean passed in the
 * arguments. The confirm button closes the dialog and passes the typed code to the listener set
 * through setOnLockCodeListener.
 */
package com.velletor.dc.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.beans.LockBean;

/**
 * Asks for the code shown on the rented lock's pile and hands it to the OnLockCodeListener.
 */
public class LockCodeDialog extends DialogFragment {

    public interface OnLockCodeListener {
        void onCodeInput(String lockCode);
    }

    private OnLockCodeListener listener;

    public static LockCodeDialog newInstance(LockBean lock) {
        LockCodeDialog dialog = new LockCodeDialog();
        Bundle args = new Bundle();
        // Stored as a Serializable, so LockBean must implement Serializable for this to compile,
        // and onCreateView reads it back under "lock".
        args.putSerializable("lock", lock);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLockCodeListener(OnLockCodeListener listener) {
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
        View view = inflater.inflate(R.layout.dialog_lock_code, container, false);
        LockBean lock = (LockBean) getArguments().getSerializable("lock");
        ((TextView) view.findViewById(R.id.tvLockCodeLock)).setText(getString(R.string.lock_code_lock, lock.getLockId().substring(16)));
        final EditText codeEdit = (EditText) view.findViewById(R.id.etLockCode);
        view.findViewById(R.id.btnLockCodeConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code text goes to the listener exactly as typed, including when it is empty.
                dismiss();
                listener.onCodeInput(codeEdit.getText().toString());
            }
        });
        return view;
    }
}
