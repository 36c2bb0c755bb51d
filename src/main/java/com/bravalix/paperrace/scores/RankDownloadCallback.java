/*
 * Receives the single int outcome of a download, compared with ResultCallback.SUCCESS or FAILURE.
 */
package com.bravalix.paperrace.scores;

public interface RankDownloadCallback {

	public void onResult(final int result);

}
