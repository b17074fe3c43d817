package standin.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.api.ResponseCallback;
import com.bravano.vvportal.api.UserInfoApi;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.member.MemberInfo;

import java.util.Map;

import cn.touchv.app.R;

/**
 * Stand-in for the sign-in service, which can't be had here: a plain screen that signs a member in
 * by id from the user info the app's server holds for them, then sends global_login_notify. An id
 * the server does not know signs nobody in.
 */
public class SignInActivity extends Activity {
    public static final String ACTION_LOGIN = "global_login_notify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText idField = new EditText(this);
        idField.setHint(R.string.member_id);
        idField.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button signIn = new Button(this);
        signIn.setText(R.string.sign_in);
        signIn.setOnClickListener(v -> signIn(Integer.parseInt("0" + idField.getText())));
        layout.addView(idField);
        layout.addView(signIn);
        setContentView(layout);
    }

    private void signIn(int memberId) {
        MemberInfo member = new MemberInfo();
        member.id = memberId;
        BaseApplication.instance.setMember(member);
        UserInfoApi.getUserInfo("sign_in", new ResponseCallback() {
            @Override
            public void onResponse(String url, Map<String, String> errorParam) {
                BookShelfCache.sendBroadcast(new Intent(ACTION_LOGIN));
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                BaseApplication.instance.setMember(null);
                Toast.makeText(SignInActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
