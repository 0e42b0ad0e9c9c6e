/*
 * One static list of names shared across screens. It stays null until some caller assigns a new
 * list.
 */
package com.torbevan.bgy.model;

import java.util.ArrayList;

/**
 * 保存已上传图片的名称（退出登录时清空）
 */
public class Model_SaveUploadPic {

	public static ArrayList<String> arrMapName;
}
