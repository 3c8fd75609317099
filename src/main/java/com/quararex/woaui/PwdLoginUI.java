/*
 * Drives an interactive login flow built from Android alert dialogs. It starts with an account and
 * password dialog whose input goes to OpenAPI.pwdLogin. As the server's callbacks demand, it then
 * shows a security-card, dynamic-key or image verification-code dialog, each submitting to the
 * matching OpenAPI call. oriPwdLogin wraps the caller's callback in one that hides the progress
 * dialog, ends the flow on success or cancel, and otherwise opens the next dialog, handing itself
 * in so later results come back to it. Every dialog is built on the main looper through one shared
 * static handler, and one static progress dialog is shown before each server call.
 */
package com.quararex.woaui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PwdLoginUI {
	/**
	 * Reported to the callback whenever the user presses a cancel button; the wrapper in
	 * oriPwdLogin treats it, like 0, as the end of the flow.
	 */
	private static final int ERR_CODE_BEEN_CANCELED = -10801017;
	private static final int ERR_CODE_ERROR_EKEY = -10801910;

	private static final int ERR_CODE_ERROR_ECARD = -10801930;
	private static final int ERR_CODE_ERROR_A8EKEY = -10801920;
	private static final int ERR_CODE_NEED_A8EKEY = -10801020;
	private static final int ERR_CODE_ERROR_VERIFYCODE = -10801940;

	/**
	 * The one progress dialog shared by all flows; showProgress replaces it and hideProgress
	 * dismisses it, both on the main looper.
	 */
	private static ProgressDialog pBar = null;
	/**
	 * Makes Enter in the account field move focus to the password field only while false; it is
	 * set true there and not reset in this class.
	 */
	private static boolean ptOk = false;
	/**
	 * Makes Enter in the password field start a login only while false; it is set true there and
	 * not reset in this class.
	 */
	private static boolean pwdOk = false;
	/**
	 * Account name fixed by the caller; when non-empty the login dialog shows it in a disabled
	 * field so it cannot be edited.
	 */
	private static String userName = null;
	/**
	 * Last account name the user typed, kept across reopened dialogs so a retry shows it again
	 * instead of the stored name.
	 */
	private static String tmpUserName = null;
	/**
	 * Bound to the main looper so the dialog methods can be called from any thread, including
	 * OpenAPI callback threads.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Locks the account field to userName for this flow and any later flow until setUserName is
	 * called again.
	 */
	public static void pwdLogin(final PwdLoginCallBack callBack,
			Context ctx, String userName, String attributes) {
		setUserName(userName);
		oriPwdLogin(callBack, ctx, attributes);
	}

	/**
	 * Clears a previously locked name, since userName is static and would otherwise carry over
	 * from an earlier call.
	 */
	public static void pwdLogin(PwdLoginCallBack callBack, Context ctx, String attributes) {
		setUserName(null);
		oriPwdLogin(callBack, ctx, attributes);
	}

	/**
	 * Builds a wrapper callback around the caller's callBack and opens the login dialog with it.
	 * The caller's callBack receives only the final result: 0 on success or the cancel code. Every
	 * other status, and each card, key or code request, is handled here by showing another dialog.
	 */
	public static void oriPwdLogin(final PwdLoginCallBack callBack, final Context ctx, final String attributes) {
		PwdLoginCallBack tmpCallBack = new PwdLoginCallBack(){
			// Kept so the nested dialog listeners can pass this wrapper on; inside those anonymous
			// classes, this would refer to the listener instead.
			private PwdLoginCallBack instance = this;
			@Override
			public void callBack(int statusCode, String statusText, String sessionID) {
				// Runs first for every result, so the progress dialog shown before the server call
				// goes away whether the login succeeded, failed or was cancelled.
				hideProgress();
				// 被取消或登录成功时，结束当前流程
				if (statusCode == ERR_CODE_BEEN_CANCELED || statusCode == 0) {
					if (statusCode == 0) {
						// 登录成功的吐丝
						try {
							Toast.makeText(ctx, "登录成功", Toast.LENGTH_SHORT).show();							
						} catch (Exception e) {
						}
					}
					callBack.callBack(statusCode, statusText, sessionID);
				} else {
					// Any non-zero status other than cancel shows the error dialog, whose retry
					// button reopens the login dialog with the wrapper so the loop can repeat.
					System.out.println("code " + statusCode);
					// 其他验证出错或异常的提示
					alertReinput(callBack, ctx,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertLoginMsg(instance, ctx, true, true, attributes);
							}
						}, statusText, attributes);
				}
			}

			@Override
			public void eKeyCallBack(final int statusCode, final String statusText,
					final String guid, final String ekey) {
				// 输入动态密钥时的吐丝提示
				if (!TextUtils.isEmpty(statusText)) {
					try {
						Toast.makeText(ctx, statusText, Toast.LENGTH_SHORT).show();						
					} catch (Exception e) {
					}
				}
				// A wrong key re-prompts through the error dialog first and returns, so the key
				// dialog opens only after the user chooses to retry.
				if (statusCode == ERR_CODE_ERROR_EKEY
						|| statusCode == ERR_CODE_ERROR_A8EKEY) {
					alertReinput(callBack, ctx,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the A8 codes can reach this test here, because the
									// enclosing branch admits ERROR_EKEY and ERROR_A8EKEY alone;
									// ERROR_A8EKEY shows the key as a challenge, ERROR_EKEY as a
									// digit sequence.
									if (statusCode == ERR_CODE_NEED_A8EKEY
											|| statusCode == ERR_CODE_ERROR_A8EKEY) {
										alertEkeyMsg(guid, ekey, null, null, ctx, instance, true);
									} else {
										alertEkeyMsg(guid, null, ekey, null, ctx, instance, true);
									}
								}
							}, statusText, attributes);
					return;
				}
				// The ekey string goes into alertEkeyMsg's challenge slot for the A8 codes, giving
				// one free-form field, and into its randomNum slot otherwise, giving one
				// single-digit cell per character.
				if (statusCode == ERR_CODE_NEED_A8EKEY
						|| statusCode == ERR_CODE_ERROR_A8EKEY) {
					alertEkeyMsg(guid, ekey, null, null, ctx, instance, true);
				} else {
					alertEkeyMsg(guid, null, ekey, null, ctx, instance, true);
				}
			}

			@Override
			public void eCardCallBack(final int statusCode, final String statusText,
					final String guid, final String[] eCard) {
				if (!TextUtils.isEmpty(statusText)) {
					try {
						Toast.makeText(ctx, statusText, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
				}
				// A wrong card entry re-prompts first and returns; any other status opens the card
				// dialog directly with the positions in eCard.
				if (statusCode == ERR_CODE_ERROR_ECARD) {
					alertReinput(callBack, ctx,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertEcardMsg(guid, eCard, null, ctx, instance, true);
								}
							}, statusText, attributes);
					return;
				}
				alertEcardMsg(guid, eCard, null, ctx, instance, true);
			}

			@Override
			public void verifyCodeCallBack(int statusCode, final String statusText,
					final String guid, final String verifyCodeUrl) {
				if (!TextUtils.isEmpty(statusText)) {
					try {
						Toast.makeText(ctx, statusText, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
				}
				// Same pattern as the card case: on a wrong code the user confirms a retry before
				// a fresh image dialog is shown for verifyCodeUrl.
				if (statusCode == ERR_CODE_ERROR_VERIFYCODE) {
					alertReinput(callBack, ctx,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertVerifyCodeMsg(guid, verifyCodeUrl, null, ctx, instance, true);
								}
							}, statusText, attributes);
					return;
				}
				alertVerifyCodeMsg(guid, verifyCodeUrl, null, ctx, instance, true);
			}
		};
		alertLoginMsg(tmpCallBack, ctx, true, true, attributes);
	}

	/**
	 * Shows an error dialog whose retry button runs onClickListener. Cancelling clears stored
	 * login data on a worker thread and reports the cancel code to callBack. Callers pass the
	 * caller's original callback here, so the cancel skips the wrapper.
	 */
	private static void alertReinput(final PwdLoginCallBack callBack,
			final Context ctx, DialogInterface.OnClickListener onClickListener,
			String statusText, String attributes) {
		if (!TextUtils.isEmpty(statusText)) {
			try {
				Toast.makeText(ctx, statusText, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
		AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
		mAlert.setTitle("绑定通行证账号");
		mAlert.setMessage("绑定错误！\n" + statusText);
		mAlert.setPositiveButton("重新输入", onClickListener);
		mAlert.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
						
							@Override
							public void run() {
								// Run off the main thread because clearPwdLoginData receives only
								// a Context and may touch storage; the dialog closes without
								// waiting for it.
								OpenAPI.clearPwdLoginData(ctx);
							}
						}).start();
						dialog.cancel();
						callBack.callBack(
								ERR_CODE_BEEN_CANCELED,
								OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED),
								null);
					}
				});
		mAlert.show();
	}

	/**
	 * Builds the account and password dialog on the main looper. Row views get ids equal to their
	 * loop index, so the account field is id 1 and the password field id 3; the key and button
	 * handlers look them up by those ids. Either Enter in the password field or the OK button
	 * starts OpenAPI.pwdLogin.
	 */
	public static void alertLoginMsg(final PwdLoginCallBack callBack,
			final Context ctx, final boolean nextAutoPwdLogin, final boolean needUI, final String extParamIn) {
		mHandler.post(new Runnable(){

			public void run() {
				final TableLayout tableLayout = new TableLayout(ctx);
				tableLayout.setStretchAllColumns(true);
				tableLayout.setPadding(10, 0, 10, 0);
				// One-element holder so the password key listener, created before the dialog
				// exists, can cancel the dialog assigned to it after show().
				final AlertDialog[] loginDialog = new AlertDialog[1];
				TextView tv = new TextView(ctx);
				tv.setText("请输入通行证账号和密码");
				tableLayout.addView(tv);
				String strData[] = { "通行证账号", "", "密码", "" };
				// Prefill precedence is the locked userName, then the last typed tmpUserName, then
				// the name stored by OpenAPI. For example, with nothing locked and tmpUserName
				// "abc", the field shows "abc".
				strData[1] = OpenAPI.getUserName(ctx);
				if (!TextUtils.isEmpty(tmpUserName)) {
					strData[1] = tmpUserName;
				}
				for (int i = 0; i < 4; i++) {
					TableRow tableRow = new TableRow(ctx);
					tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
					if (i == 0 || i == 2) {
						TextView tv1 = new TextView(ctx);
						tv1.setText(strData[i]);
						tableRow.addView(tv1);
					} else if (i == 1) {
						final android.widget.EditText tx = new EditText(ctx);
						if (!TextUtils.isEmpty(userName)) {
							tx.setText(userName);
							tx.setEnabled(false);
						} else {
							tx.setText(strData[i]);
						}
						tx.setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_ENTER) {
									// Saved before checking, so even a name typed without
									// completing login is remembered for the next dialog.
									tmpUserName = tx.getText().toString().trim();
									if (!TextUtils.isEmpty((tmpUserName))) {
										if (!ptOk) {
											ptOk = true;
											View tx2 = tableLayout
													.findViewById(3);
											tx2.requestFocus();
										}
									}
									return true;
								}
								return false;
							}

						});
						tx.setId(i);
						tableRow.addView(tx);
					} else {
						final android.widget.EditText tx = new EditText(ctx);
						tx.setText(strData[i]);
						tx.setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_ENTER) {
									String pwd = tx.getText().toString().trim();
									if (!TextUtils.isEmpty((pwd))) {
										if (!pwdOk) {
											// Cleared before the dialog closes so the password
											// does not stay in the view; pwd already holds the
											// text for the login call.
											tx.setText("");
											pwdOk = true;
											loginDialog[0].cancel();
											android.widget.EditText tx1 = (android.widget.EditText) tableLayout
													.findViewById(1);
											tmpUserName = tx1.getText().toString()
													.trim();
											// 密码输入后就直接登录
											showProgress(ctx, "盛大通行证验证中");
											OpenAPI.pwdLogin(callBack,
													tmpUserName, pwd,
													nextAutoPwdLogin, false, ctx, extParamIn);

										}
									}
									return true;
								}
								return false;
							}

						});
						tx.setId(i);
						tx.setInputType(16);
						tx.setTransformationMethod(new PasswordTransformationMethod());
						tableRow.addView(tx);
					}
					tableLayout.addView(tableRow, new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT));
				}
				AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
				mAlert.setTitle("绑定通行证账号");
				mAlert.setView(tableLayout);
				final DialogInterface.OnClickListener finalPosBtnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Ids 1 and 3 match the loop indices assigned with setId above; changing
						// the row order would break these lookups.
						android.widget.EditText tx1 = (android.widget.EditText) tableLayout.findViewById(1);
						android.widget.EditText tx2 = (android.widget.EditText) tableLayout.findViewById(3);
						tmpUserName = tx1.getText().toString().trim();
						String pwd = tx2.getText().toString().trim();
						// On a missing name or password a message is shown and its OK reopens a
						// fresh login dialog. tmpUserName is already set, so a typed name survives
						// the retry while the password must be entered again.
						if (TextUtils.isEmpty(tmpUserName)
								|| TextUtils.isEmpty(pwd)) {
							AlertDialog.Builder mAlert = new AlertDialog.Builder(
									ctx);
							mAlert.setMessage("请输入您要绑定的通行证账号和密码");
							mAlert.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertLoginMsg(callBack, ctx,
													nextAutoPwdLogin, needUI, extParamIn);
										}
									});
							mAlert.show();
						} else {
							showProgress(ctx, "盛大通行证验证中");
							OpenAPI.pwdLogin(callBack, tmpUserName, pwd,
									nextAutoPwdLogin, false, ctx, extParamIn);
						}
					}
				};
				mAlert.setPositiveButton("确定", finalPosBtnClickListener);
				mAlert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								callBack.callBack(
										ERR_CODE_BEEN_CANCELED,
										OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED),
										null);
							}
						});
				// The back key cannot close this dialog; only the two buttons or Enter in the
				// password field can, and each ends in a login call or a cancel callback.
				mAlert.setCancelable(false);
				loginDialog[0] = mAlert.show();
							}
		});
	}

	/**
	 * Shows a security-card dialog with one column per entry in strData: a label row and a row of
	 * two-digit input cells with ids 10, 11 and so on. txData refills the cells on a retry. A null
	 * strData returns without showing anything, so no callback fires.
	 */
	public static void alertEcardMsg(final String guid, final String strData[],
			final String txData[], final Context ctx, final PwdLoginCallBack callBack,
			final boolean autologin) {
		if (strData == null)
			return;
		mHandler.post(new Runnable() {
			public void run() {
				final TableLayout tableLayout = new TableLayout(ctx);
				tableLayout.setStretchAllColumns(true);
				tableLayout.setPadding(10, 0, 10, 0);
				TextView tv = new TextView(ctx);
				tv.setText("请输入安全卡以下位置数字");
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tableLayout.addView(tv);

				for (int i = 0; i < 2; i++) {
					TableRow tableRow = new TableRow(ctx);
					tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
					for (int j = 0; j < strData.length; j++) {
						if (i == 0) {
							TextView tv1 = new TextView(ctx);
							tv1.setText(strData[j]);
							tv1.setGravity(Gravity.CENTER_HORIZONTAL);
							tableRow.addView(tv1);
						} else {
							final EditText tx = new EditText(ctx);
							tx.setOnValueChangeListener(new OnValueChangeListener() {

								@Override
								public void OnValueChange() {
									// Focus moves on once a cell holds two digits, matching the
									// length filter below. The last cell's id plus one matches no
									// view, so findViewById returns null and focus stays.
									if (tx.getText().length() > 1) {
										View tx1 = tableLayout
												.findViewById(tx.getId() + 1);
										if (tx1 != null) {
											tx1.requestFocus();
										}
									}
								}

							});

							tx.setId(10 + j);
							// Used on a retry after an empty submission, when inputData from the
							// previous attempt comes back as txData.
							if (txData != null && txData.length > j
									&& !TextUtils.isEmpty(txData[j])) {
								tx.getText().append(txData[j]);
							}
							tx.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									2) });
							tx.setKeyListener(new DigitsKeyListener());
							tx.setGravity(Gravity.CENTER_HORIZONTAL);
							tableRow.addView(tx);
						}
					}
					tableLayout.addView(tableRow, new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT));
				}
				AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
				mAlert.setTitle("绑定通行证账号");
				mAlert.setView(tableLayout);
				final DialogInterface.OnClickListener finalPosBtnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Reads exactly ids 10 to 12, so this dialog expects strData to list three
						// positions.
						android.widget.EditText tx1 = (android.widget.EditText) tableLayout.findViewById(10);
						android.widget.EditText tx2 = (android.widget.EditText) tableLayout.findViewById(11);
						android.widget.EditText tx3 = (android.widget.EditText) tableLayout.findViewById(12);
						String strTx1 = tx1.getText().toString().trim();
						String strTx2 = tx2.getText().toString().trim();
						String strTx3 = tx3.getText().toString().trim();

						// Captured before validation so an incomplete attempt can be passed back
						// as txData and its filled cells kept.
						final String inputData[] = new String[] { strTx1, strTx2, strTx3 };
						if (TextUtils.isEmpty(strTx1)
								|| TextUtils.isEmpty(strTx2)
								|| TextUtils.isEmpty(strTx3)) {
							AlertDialog.Builder mAlert = new AlertDialog.Builder(
									ctx);
							mAlert.setMessage("请输入所有提示位置的数字");
							mAlert.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertEcardMsg(guid, strData,
													inputData, ctx, callBack,
													autologin);
										}
									});
							mAlert.show();
						} else {
							showProgress(ctx, "盛大通行证验证中");
							OpenAPI.eCardLogin(callBack, guid, inputData, ctx,
									false, autologin);
						}
					}
				};
				mAlert.setPositiveButton("确定", finalPosBtnClickListener);
				mAlert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										OpenAPI.clearPwdLoginData(ctx);
									}
								}).start();
								dialog.cancel();
								callBack.callBack(
										ERR_CODE_BEEN_CANCELED,
										OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED),
										null);
							}
						});
				mAlert.setCancelable(false);
				mAlert.show();
			}
		});
	}

	/**
	 * Shows a dynamic-key dialog in one of two forms. With a non-empty challenge, the challenge is
	 * displayed above a single digit field with id 10. Otherwise each character of randomNum is
	 * displayed above its own one-digit cell with ids 10 upward. With both empty it returns before
	 * posting, so nothing is shown.
	 */
	public static void alertEkeyMsg(final String guid, final String challenge,
			final String randomNum, final String eKeyData, final Context ctx,
			final PwdLoginCallBack callBack, final boolean autologin) {
		if (TextUtils.isEmpty(randomNum) && TextUtils.isEmpty(challenge))
			return;
		mHandler.post(new Runnable() {
			public void run() {
				final TableLayout tableLayout = new TableLayout(ctx);
				tableLayout.setStretchAllColumns(true);
				tableLayout.setPadding(10, 0, 10, 0);
				TextView tv = new TextView(ctx);
				tv.setText("动态密宝");
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tableLayout.addView(tv);

				if (!TextUtils.isEmpty(challenge)) {
					TextView txChallenge = new TextView(ctx);
					txChallenge.setText("挑战码:" + challenge);
					tableLayout.addView(txChallenge);
					TextView txEkeyMsg = new TextView(ctx);
					txEkeyMsg.setText("请输入您的动态密码:");
					tableLayout.addView(txEkeyMsg);
					final android.widget.EditText tx = new android.widget.EditText(ctx);
					tx.setKeyListener(new DigitsKeyListener());
					tx.setId(10);
					tableLayout.addView(tx);
				} else {
					final TableLayout tableLayOut = new TableLayout(ctx);
					tableLayOut.setStretchAllColumns(true);
					tableLayOut.setShrinkAllColumns(true);
					if (TextUtils.isEmpty(randomNum)) {
						return;
					}
					for (int i = 0; i < 2; i++) {
						TableRow tableRow = new TableRow(ctx);
						tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
						// Each character becomes its own column. For example, randomNum "3719"
						// gives labels 3, 7, 1, 9 over four cells with ids 10 to 13.
						char section[] = randomNum.toCharArray();
						for (int j = 0; j < section.length; j++) {
							if (i == 0) {
								TextView tv1 = new TextView(ctx);
								tv1.setText(String.valueOf(section[j]));
								tv1.setGravity(Gravity.CENTER_HORIZONTAL);
								tableRow.addView(tv1);
							} else {
								final EditText tx = new EditText(ctx);
								tx.setOnValueChangeListener(new OnValueChangeListener() {

									@Override
									public void OnValueChange() {
										// Focus jumps after a single digit because each cell is
										// limited to one character.
										if (tx.getText().length() > 0) {
											View tx1 = tableLayOut
													.findViewById(tx.getId() + 1);
											if (tx1 != null) {
												tx1.requestFocus();
											}
										}
									}

								});
								tx.setId(10 + j);
								tx.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										1) });
								tx.setKeyListener(new DigitsKeyListener());
								tx.setGravity(Gravity.CENTER_HORIZONTAL);
								tableRow.addView(tx);
							}
						}
						tableLayOut.addView(
								tableRow,
								new TableLayout.LayoutParams(
										TableLayout.LayoutParams.FILL_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT));
					}

					// The inner table is a child of tableLayout, so findViewById on the outer
					// layout in the OK handler still finds cells 10 upward.
					tableLayout.addView(tableLayOut);
					TextView txEkeyMsg = new TextView(ctx);
					txEkeyMsg.setText("请输入对应的动态密钥完成密宝认证");
					tableLayout.addView(txEkeyMsg);
				}

				AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
				mAlert.setTitle("绑定通行证账号");
				mAlert.setView(tableLayout);
				final DialogInterface.OnClickListener finalPosBtnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						boolean isInputOk = false;
						final StringBuffer ekeyData = new StringBuffer();
						// Concatenates the cells in id order and stops at the first empty one with
						// isInputOk false. For example, cells 5, 2, 8, 1 give "5281", while 5,
						// empty, 8, 1 fails and re-prompts.
						if (TextUtils.isEmpty(challenge)) {
							for (int i = 0; i < randomNum.length(); i++) {
								android.widget.EditText tx = (android.widget.EditText) tableLayout
										.findViewById(10 + i);
								String strTx = tx.getText().toString().trim();
								if (!TextUtils.isEmpty(strTx)) {
									isInputOk = true;
									ekeyData.append(strTx);
								} else {
									isInputOk = false;
									break;
								}
							}
						} else {
							android.widget.EditText tx = (android.widget.EditText) tableLayout.findViewById(10);
							String strTx = tx.getText().toString().trim();
							// In challenge mode the whole field is sent as one value, with only
							// emptiness checked.
							if (!TextUtils.isEmpty(strTx)) {
								isInputOk = true;
								ekeyData.append(strTx);
							}
						}
						if (!isInputOk) {
							AlertDialog.Builder mAlert = new AlertDialog.Builder(
									ctx);
							mAlert.setMessage("请输入所有提示位置的数字");
							mAlert.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertEkeyMsg(guid, challenge,
													randomNum,
													ekeyData.toString(), ctx,
													callBack, autologin);
										}
									});
							mAlert.show();
							return;
						}
						showProgress(ctx, "盛大通行证验证中");
						OpenAPI.eKeyLogin(callBack, guid, ekeyData.toString(),
								ctx, false, autologin);
					}
				};
				mAlert.setPositiveButton("确定", finalPosBtnClickListener);
				mAlert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										OpenAPI.clearPwdLoginData(ctx);
									}
								}).start();
								dialog.cancel();
								callBack.callBack(
										ERR_CODE_BEEN_CANCELED,
										OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED),
										null);
							}
						});
				mAlert.setCancelable(false);
				mAlert.show();
			}
		});
	}

	/**
	 * Shows a verification-code dialog: an image fetched from verifyCodeUrl, a prompt and an input
	 * field with id 20 prefilled with defaultCode. A non-empty entry is sent with
	 * OpenAPI.pwdVerifyCodeLogin.
	 */
	public static void alertVerifyCodeMsg(final String guid,
			final String verifyCodeUrl,
			final String defaultCode, final Context ctx,
			final PwdLoginCallBack callBack, final boolean autologin) {
		mHandler.post(new Runnable() {
			public void run() {
				final LinearLayout layout = new LinearLayout(ctx);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(10, 0, 10, 0);
				final ImageView iv = new ImageView(ctx);
				iv.setId(10);
				// The image is fetched on a worker thread, because network access on the main
				// thread is not allowed, and the bitmap is handed back through mHandler. On any
				// exception the trace is printed and the image view stays empty while the dialog
				// remains usable.
				new Thread(new Runnable() {
					public void run() {
						try {
							URL url = new URL(verifyCodeUrl);
							URLConnection conn = url.openConnection();
							conn.connect();
							InputStream is = conn.getInputStream();
							final Bitmap bm = BitmapFactory.decodeStream(is);
							mHandler.post(new Runnable() {
								public void run() {
									iv.setImageBitmap(bm);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				layout.addView(iv);

				TextView tv = new TextView(ctx);
				tv.setText("请输入验证码");
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				layout.addView(tv);

				android.widget.EditText et = new android.widget.EditText(ctx);
				et.setId(20);
				if( defaultCode != null ) {
					et.setText(defaultCode);
				}
				layout.addView(et);

				AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
				mAlert.setTitle("绑定通行证账号");
				mAlert.setView(layout);
				final DialogInterface.OnClickListener finalPosBtnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						android.widget.EditText input = (android.widget.EditText) layout
								.findViewById(20);
						// Unlike the other dialogs this checks the untrimmed text, so input of
						// only spaces passes and is sent as typed.
						if (TextUtils.isEmpty(input.getText().toString())) {
							AlertDialog.Builder mAlert = new AlertDialog.Builder(
									ctx);
							mAlert.setMessage("请输入验证码");
							mAlert.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The retry passes the original defaultCode, not what
											// was typed, and builds a new dialog that downloads
											// the image again.
											alertVerifyCodeMsg(guid,verifyCodeUrl, defaultCode, ctx,
													callBack, autologin);
										}
									});
							mAlert.show();
						} else {
							showProgress(ctx, "盛大通行证验证中");
							OpenAPI.pwdVerifyCodeLogin(callBack, guid,
									input.getText().toString(), ctx, false,
									autologin);
						}
					}
				};
				mAlert.setPositiveButton("确定", finalPosBtnClickListener);
				mAlert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										OpenAPI.clearPwdLoginData(ctx);
									}
								}).start();
								dialog.cancel();
								callBack.callBack(
										ERR_CODE_BEEN_CANCELED,
										OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED),
										null);
							}
						});
				mAlert.setCancelable(false);
				mAlert.show();
			}
		});
	}

	/**
	 * Static, so the value applies to every later login dialog until replaced.
	 */
	public static void setUserName(String _UserName) {
		userName = _UserName;
	}

	/**
	 * Posting to the main looper keeps show and hide requests in call order. Any earlier dialog is
	 * dismissed first, so at most one stays referenced in pBar. Failures while dismissing or
	 * showing are swallowed.
	 */
	public static void showProgress(final Context ctx, final String msg) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				try {
					if(pBar != null) {
						pBar.dismiss();
					}
				} catch(Exception e) {}
				try {
					pBar = ProgressDialog.show(ctx,null,msg);
					pBar.setCancelable(true);
				} catch(Exception e) {}
			}
		});
	}

	/**
	 * If no progress dialog was ever shown, pBar is null and the resulting exception is swallowed,
	 * so this can be called unconditionally, as the wrapper callback does for every result.
	 */
	public static void hideProgress() {
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				try {
					pBar.dismiss();
				} catch(Exception e) {}
			}
			
		});
	}

}
