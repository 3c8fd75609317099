package com.mirovik.box.business.model.loginHelp;

/**
 * Bean base of LoginHelpContentModel_. Nothing reads or fills its content yet, so it has no
 * members.
 */
public class LoginHelpContentModel {
}
