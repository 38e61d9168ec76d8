package frames;

/** Hands the frames of a video to its encoder one by one: size() frames, each from next(). */
public interface FrameSource<T> {
    int size();

    T next();
}
