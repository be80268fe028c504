/*
 * String constants shared as keys and fixed identifiers across the app. Only the literal value
 * matters to whatever reads or writes them, so changing a value breaks the match with data already
 * stored or sent under the old one. Some constant names differ from their values, so search by
 * value when tracing usage.
 */
package com.dalnorix.superme.phone.utils;

public class Keys {
	public final static String TAG_FIRST_BOOT = "is_first_start";
	public static final String VIDEO_ID = "video_id";
	public static final String ACTION_RECYCLER_TITLE="m_open_template_data";
	public static final String ACTION_RECYCLER_HEAD="m_open_detail_page";
	public static final String CATEGORY_ID = "category_id";
	public static final String CATEGORY_TYPE = "category_type";
	public static final String TEMPLATE_ID = "template_id";
	public static final String TEMPLATE_INSTANCE_ID = "template_instance_id";
	public static final String MEDIA_ASSET_ID = "media_asset_id";
	public static final String TEMPLATE_ID_HOME = "phone_recom_v4";
	public static final String GROUP_ID_SEARCH = "search_v4";
	public static final String EPGDATA_METADATA = "epgdata_metadata";
	
	public static final String INDEX_CATEGORY_TYPE = "index_category_type";
	public static final String INDEX_VIDEO_TYPE = "index_video_type";

	public static final String RESPONSEN36A1="responseN36A1";
}
