package com.obvizo.v2.core.commerce.checkout.data;

import com.obvizo.v2.core.common.utils.Utils;

/**
 * The email and password that a guest types in the checkout, to order with or to open an account with.
 */
public class CommerceCheckoutSignupData
{
	private static final String EMAIL_PATTERN = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$";
	private static final int PASSWORD_MIN_LENGTH = 8;

	private String email = "";
	private String password = "";

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean isEmailValid()
	{
		return email != null && Utils.isRegexValid(email.trim(), EMAIL_PATTERN);
	}

	public boolean isPasswordValid()
	{
		return password != null && password.length() >= PASSWORD_MIN_LENGTH;
	}

	public boolean isValid()
	{
		return isEmailValid() && isPasswordValid();
	}
}
