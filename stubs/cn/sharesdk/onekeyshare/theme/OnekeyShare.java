// Stand-in for the ShareSDK one-key share sheet: shows what would be shared in a dialog.
package cn.sharesdk.onekeyshare.theme;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String siteUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Only lists the filled-in fields in a dialog, unlike ShareSDK's share sheet, which lets the
	 * user pick a platform and send.
	 */
	public void show(Context context) {
		StringBuilder sb = new StringBuilder();
		line(sb, "", text);
		line(sb, "评论：", comment);
		line(sb, "图片：", imageUrl);
		line(sb, "链接：", url);
		line(sb, "标题链接：", titleUrl);
		line(sb, "网站：", siteUrl);
		new AlertDialog.Builder(context)
				.setTitle("分享：" + (title == null ? "" : title))
				.setMessage(sb.toString())
				.setPositiveButton("确定", null)
				.show();
	}

	private static void line(StringBuilder sb, String label, String value) {
		if (value != null && value.length() > 0) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(label).append(value);
		}
	}
}
