package unnamed;

/** The download of a core update whose archive is extracted into the directory extractDirectory. */
final class UpdateDownloadTask extends DownloadTask {
    final String extractDirectory;

    UpdateDownloadTask(String extractDirectory) {
        // Stored as given; the directory is neither checked nor created.
        this.extractDirectory = extractDirectory;
    }
}
