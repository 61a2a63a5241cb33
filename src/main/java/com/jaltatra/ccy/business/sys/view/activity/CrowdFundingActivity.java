/*
 * Reuses SignUpActivity's WebView page with its own title and address; the address appends the
 * stored login employee id as the uid query value.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

/**
 * 众筹出书：打开众筹页（书目、已筹金额与支持表单），带上当前用户
 */
public class CrowdFundingActivity extends SignUpActivity {

	@Override
	String pageTitle() {
		return "众筹出书";
	}

	@Override
	String pageUrl() {
		return "http://www.server.example:8082/ServerBase//business/crowdfunding.jsp?uid="
				+ SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
	}
}
