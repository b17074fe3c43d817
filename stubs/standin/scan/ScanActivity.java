package standin.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.touchv.app.R;

/**
 * Stand-in for the camera's QR scanner, which can't be had here: a plain screen that takes the
 * scanned text and hands it back as the result (EXTRA_TEXT).
 */
public class ScanActivity extends Activity {
    public static final String EXTRA_TEXT = "text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText textField = new EditText(this);
        textField.setHint(R.string.scanned_text);
        Button scan = new Button(this);
        scan.setText(R.string.scan);
        scan.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, textField.getText().toString()));
            finish();
        });
        layout.addView(textField);
        layout.addView(scan);
        setContentView(layout);
    }
}
