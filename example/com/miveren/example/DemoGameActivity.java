/*
 * Builds a one-column screen of six buttons, each wrapping one SDK call, with a text view under
 * them that echoes what comes back. onCreate adds the buttons in order through add. add wraps each
 * call so its label is printed first, and so a thrown exception is printed instead of escaping the
 * click handler. printer and the pay lambda turn SDK callbacks into lines through print. print
 * appends each line to the shared lines list, to standard output and to the text view. button lets
 * a test find a button by its label text.
 */
package com.miveren.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.sdk.QikeGameSDK;
import com.miveren.sdk.bean.GameParamInfo;
import com.miveren.sdk.bean.GameRoleDto;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.pay.bean.PayArgs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's part: a screen of buttons that call the SDK; every callback is printed. */
public class DemoGameActivity extends Activity {
	/**
	 * Copy-on-write, so a test thread can stream over it while callbacks append lines, without a
	 * ConcurrentModificationException.
	 */
	public final List<String> lines = new CopyOnWriteArrayList<String>();
	private LinearLayout root;
	private TextView out;

	/**
	 * Lets a button action throw checked exceptions, which add catches and prints.
	 */
	interface SdkCall {
		void run() throws Exception;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final QikeGameSDK sdk = QikeGameSDK.defaultSDK();
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		add("初始化", () -> {
			GameParamInfo param = new GameParamInfo();
			param.setServerId(1);
			param.setServerName("一区");
			sdk.initSDK(this, param, printer("initSDK"));
		});
		add("登录", () -> sdk.login(this, printer("login")));
		add("提交角色", () -> {
			GameRoleDto role = new GameRoleDto();
			role.setGameName("示例游戏");
			role.setRoleId("r1");
			role.setRoleName("勇者");
			role.setRoleLevel("10");
			role.setZoneId("1");
			role.setZoneName("一区");
			sdk.submitExtendData(this, role);
		});
		add("支付", () -> {
			PayArgs args = new PayArgs();
			args.amount = 6;
			args.productname = "60元宝";
			args.body = "游戏币";
			// The current millisecond count makes the order id differ on each press.
			args.customerorderId = "demo" + System.currentTimeMillis();
			sdk.pay(this, args, (code, payArgs) -> print("pay -> " + code + " " + payArgs));
		});
		add("注销", () -> sdk.logout(this, printer("logout")));
		add("退出", () -> sdk.exitSDK(this, printer("exitSDK")));
		// print writes to this view, so print must only run after onCreate has set it.
		out = new TextView(this);
		root.addView(out);
		setContentView(root);
	}

	/** The button with this label. */
	public Button button(String label) {
		// Scans root's direct children in order; the output view is not a Button, so it can never
		// match.
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			// contentEquals compares the label with the button's CharSequence text; if no button
			// matches, the loop ends and an IllegalArgumentException carrying the label is thrown.
			if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
				return (Button) v;
			}
		}
		throw new IllegalArgumentException(label);
	}

	private void add(String label, final SdkCall call) {
		Button b = new Button(this);
		b.setText(label);
		b.setOnClickListener(v -> {
			// The bracketed label goes out first, so the log shows which press led to each later
			// callback line.
			print("[" + label + "]");
			try {
				call.run();
			} catch (Exception e) {
				// Failures become a printed line, so one failing call does not stop later button
				// presses.
				print(label + " failed: " + e);
			}
		});
		root.addView(b);
	}

	private QikeCallbackListener<String> printer(final String what) {
		return (code, msg) -> print(what + " -> " + code + " " + msg);
	}

	/**
	 * Order matters: the line is added to lines first, so a waiting test sees it as soon as it is
	 * printed.
	 */
	public void print(String line) {
		lines.add(line);
		System.out.println(line);
		out.append(line + "\n");
	}
}
