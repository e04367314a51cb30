/*
 * Extends UserInfo with a chat effect and a separate enabled flag, both set through setters. The
 * flag starts false and can only be read within the package.
 */
package com.tencent.hy.module.room;

import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.ilive_special_chat_effects_svr.ilive_special_chat_effects_svr;

public class UserWithEffect extends UserInfo {
	public ilive_special_chat_effects_svr.Effect effect;
	boolean effectEnabled = false;
	
	public void setEffectEnabled(boolean f) {
		effectEnabled = f;
	}
	
	public void setEffect(ilive_special_chat_effects_svr.Effect eff) {
		this.effect = eff;
	}
}
