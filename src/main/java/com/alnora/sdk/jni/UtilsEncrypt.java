package com.alnora.sdk.jni;

import java.util.Random;

public class UtilsEncrypt {
	
	public static int radomInt() {
		return new Random().nextInt(1000000);
	}
	
}
