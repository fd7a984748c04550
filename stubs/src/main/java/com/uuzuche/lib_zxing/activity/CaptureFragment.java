// Stand-in for lib_zxing's camera scanning fragment (the library is not served by any registry): there is no
// camera decoder here, so the code is read as a scanner gun hands it, typed into a field and ended with the enter key.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        EditText code = new EditText(inflater.getContext());
        code.setId(View.generateViewId());
        code.setSingleLine();
        code.setImeOptions(EditorInfo.IME_ACTION_DONE);
        code.setOnEditorActionListener((view, actionId, event) -> {
            String text = code.getText().toString().trim();
            if (analyzeCallback != null && !text.isEmpty()) {
                analyzeCallback.onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text);
            } else if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
            return true;
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (56 * inflater.getContext().getResources().getDisplayMetrics().density);
        preview.addView(code, params);
        return preview;
    }
}
