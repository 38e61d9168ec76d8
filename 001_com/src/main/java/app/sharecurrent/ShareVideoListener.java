package app.sharecurrent;

/** A ShareCurrentFragment page tells its dialog that the cleaning video was saved. */
public interface ShareVideoListener {
    void onVideoSaved();
}
