/*
 * Holds the progress of one transfer: the total length, the amount loaded so far and a lifecycle
 * state. Instances are created, then updated in place through the setters, and are printed by
 * reflection.
 */
package com.renvozo.myxj.util.net;

import java.lang.reflect.Field;

public class ProgressData{
		/**
		 * Lifecycle of a transfer; a new instance starts in UNSTART unless a constructor sets
		 * another state.
		 */
		public enum DownloadState{
			UNSTART,
			START,
			TRANSFERRING,
			INTERRUPT,
			FAILURE,
			SUCCESS
		}
		/**
		 * Total length of the content; it stays 0 when only the state constructor is used.
		 */
		public   long contentLength;
		/**
		 * Amount transferred so far, in the same unit as contentLength.
		 */
		public   long hasLoadLength;
		public   DownloadState state    = DownloadState.UNSTART;
		
		public ProgressData(long contentLength, long hasLoadLength) {
			super();
			this.contentLength = contentLength;
			this.hasLoadLength = hasLoadLength;
		}
		public ProgressData(long contentLength, long hasLoadLength,
				DownloadState state) {
			super();
			this.contentLength = contentLength;
			this.hasLoadLength = hasLoadLength;
			this.state = state;
		}
		/**
		 * The lengths keep their default of 0, so this suits state-only records such as a FAILURE
		 * placeholder.
		 */
		public ProgressData(DownloadState state) {
			super();
			this.state = state;
		}
		public void setData(long contentLength, long hasLoadLength)
		{
			this.contentLength = contentLength;
			this.hasLoadLength = hasLoadLength;
		}
		public void setState(DownloadState state)
		{
			this.state = state;
		}
		public void setData(long contentLength, long hasLoadLength,
				DownloadState state)
		{
			this.contentLength = contentLength;
			this.hasLoadLength = hasLoadLength;
			this.state = state;
		}
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			try {
				// Reflection lists only the fields declared here, in whatever order it returns
				// them. An example result is "contentLength=100  hasLoadLength=40
				// state=TRANSFERRING  ", with two trailing spaces.
				Field[] fields = this.getClass().getDeclaredFields();
				for(Field f : fields)
				{
					sb.append(f.getName() + "=" + f.get(this) +"  ");
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when reflective access throws; callers then get null instead of a
			// string.
			return null;
		}
	}
