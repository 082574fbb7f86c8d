package com.alnora.sdk.login;

public enum AccountType {

	NORMAL(-1),
	QUICK(1);
	
	private int m_val;
	 
	AccountType(int n) {
        m_val = n;
    }
    public int Value() {
        return m_val;
    }
}
