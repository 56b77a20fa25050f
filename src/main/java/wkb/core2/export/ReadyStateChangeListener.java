package wkb.core2.export;

/**
 * Events of an animated PPT: 200 a media item (value: media type, data: its JSON), 201 the page
 * changed (value: page).
 */
public interface ReadyStateChangeListener {
    void onChange(int event, int value, String data);
}
