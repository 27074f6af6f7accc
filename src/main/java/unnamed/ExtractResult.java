package unnamed;

/** The download of a core whose archive is extracted into the directory result. */
final class ExtractResult extends DownloadTask {
    final String result;

    ExtractResult(String result) {
        this.result = result;
    }
}
