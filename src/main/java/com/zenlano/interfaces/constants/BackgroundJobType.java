/*
 * Groups the constants of each background job type in a nested class; neither class can be
 * instantiated.
 */
package com.zenlano.interfaces.constants;

/**
 * Ids and input-data keys of the background jobs.
 */
public final class BackgroundJobType
{
	private BackgroundJobType() {}

	public static final class FilesUpload
	{
		private FilesUpload() {}

		/**
		 * Each input data key starts with the job name, FilesUpload, followed by a dot.
		 */
		public static final int JobID = 1001;
		public static final String InputDataFilePaths = "FilesUpload.FilePaths";
		public static final String InputDataFileType = "FilesUpload.FileType";
		public static final String InputDataUser = "FilesUpload.User";
	}
}
