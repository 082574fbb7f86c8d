package com.alnora.sdk.login;

public class HlxDefine {

	public static final int SHOW_TYPE_HIDE = 0x10;
	public static final int SHOW_TYPE_MAIN = 0x11;
	public static final int SHOW_TYPE_ENTRY = 0x12;
	public static final int SHOW_TYPE_GIFT = 0x13;
	public static final int SHOW_TYPE_USER = 0x14;
	public static final int SHOW_TYPE_CUSTOMER = 0x15;
	
	// 关于入口（0x01xx之间）
	public static final int MSG_ENTRY_SHOWVIEW = 0x0100;
	public static final int MSG_ENTRY_SHOWTIPS = 0x0102;
	public static final int MSG_ENTRY_HIDETIPS = 0x0103;
	public static final int MSG_ENTRY_QUERYGAMES = 0x0104;
	public static final int MSG_ENTRY_DOWNLOADHLX = 0x0106;
	public static final int MSG_ENTRY_DOWNLOADHAIDAO = 0x0107;
	public static final int MSG_ENTRY_DOWNLOADROYAL = 0x0108;

	// 关于框架（0x02xx之间）
	public static final int MSG_FRAME_RESETSEARCH = 0x0204;
	public static final int MSG_FRAME_HIDEPLUGIN = 0x0205;
	public static final int MSG_FRAME_ADDPLUGIN = 0x0206;

	public static final int PAKFLG_BASE_SPEED = 0x00020000;
	public static final int PAKFLG_HAIDO_SETBOX = 0x00030000;
	public static final int PAKFLG_HAIDO_ARTIFACT = 0x00030001;
	public static final int PAKFLG_ROYAL_SHOWWATER = 0x00040000;
	public static final int PAKFLG_ROYAL_CARDRECORD = 0x00040001;
	public static final int PAKFLG_ROYAL_OPENBOX = 0x00040002;
	public static final int PAKFLG_ROYAL_STARTGAME = 0x00040003;
	public static final int PAKFLG_ROYAL_GAMEOVER = 0x00040004;
	public static final int PAKFLG_ROYAL_PLAYCARD = 0x00040005;
	/*
	hlx搜索相关
	*/
	public static final int PAKFLG_VALUESEARCH_INIT = 0x08700001; //搜索开始
	public static final int PAKFLG_FUZZYSEARCH_INIT = 0x08700002; //模糊搜索
	public static final int PAKFLG_UNITESEARCH_INIT = 0X08700003; //联合搜索
	public static final int PAKFLG_ENCODESEARCH_INIT = 0X08700004; //加密搜索
	public static final int PAKFLG_MONIQISEARCH_INIT = 0X08700005; //模拟器搜索
	public static final int PAKFLG_SEARCH_GETRET = 0X08700008;
	public static final int PAKFLG_SEARCH_GETMEM = 0X08700009;
	public static final int PAKFLG_SEARCH_SETLST = 0X0870000A;
	public static final int PAKFLG_SEARCH_DELLST = 0X0870000B;
	public static final int PAKFLG_SEARCH_INIT = 0X0870000D;
	public static final int PAKFLG_SEARCH_AGEIN = 0X0870000E;
	public static final int PAKFLG_SEARCH_SETDATA = 0X0870000F;

	public static final int PAKFLG_APPBIN_GETWIFI = 0X08700080;
	public static final int PAKFLG_APPBIN_KILLPID = 0X08700081;
	
	public static final int PAKFLG_PARACE_REMOTE = 0X08700011;
	public static final int PAKFLG_PRODUCT_CHANGE = 0X08700014;
	public static final int PAKFLG_PRODUCT_RECOVER = 0X08700015;
	public static final int PAKFLG_PTRACE_SCREEN = 0X08700013;
	
	public static final int PAKFLG_SCRIPT_STOP = 0X08700030;
	public static final int PAKFLG_SCRIPT_RECORD = 0X08700031;
	public static final int PAKFLG_SCRIPT_REPLAY = 0X08700032;

	public static final int PAKFLG_PTRACE_RET_LOG = 0X01700000;
	public static final int PAKFLG_SEARCH_RET_CNT = 0X01700001;
	public static final int PAKFLG_SEARCH_RET_SET = 0X01700002;
	public static final int PAKFLG_SEARCH_RET_BAR = 0X01700003;
	// 分隔符
	public static final String DATA_SEPR = ";";
	public static final String DATA_POINT = ".";
	public static final String DATA_MINUS = "-";

	public static final String NAME_TENCENT = "com.tencent.";
	public static final String NAME_TENCENT_CHE = "com.tencent.che";
	public static final String NAME_TENCENT_PAO = "com.tencent.pao";
	public static final String NAME_DW_FS1 = "com.dw.fs";
	public static final String NAME_DW_FS2 = "com.gaeagame.en.aoa";
	public static final String NAME_DW_FS3 = "com.tencent.tmgp.dw.fs.yyb";

	public static final String PARA_PLUGIN = "plugin";
	public static boolean IsFromNoroot = false;

	public static boolean IsRootSuccess = false;

	//模拟位置参数
    public static boolean IsMockLocation = false;

    public static boolean isScriptWorking = false;
}
