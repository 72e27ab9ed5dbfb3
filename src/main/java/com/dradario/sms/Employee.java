package com.dradario.sms;

import android.graphics.Bitmap;

/**
 * One list entry holding a bitmap, name, description, link and install text.
 */
public class Employee {
		private Bitmap bmp;
		private String name;
		private String desc;
		private String LINK;
		private String install;

		public Employee(Bitmap bitmap, String name, String desc, String LINK,String install) {
			this.bmp = bitmap;
			this.name = name;
			this.desc = desc;
			this.LINK = LINK;
			this.setInstall(install);
		}

		public Bitmap getBitmap() {
			return bmp;
		}

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}
		public String getLINK() {
			return LINK;
		}
		public void setLINK(String lINK) {
			LINK = lINK;
		}

		public String getInstall() {
			return install;
		}
		public void setInstall(String install) {
			this.install = install;
		}
	}
