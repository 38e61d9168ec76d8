// Stand-in for the voice base library's MvpModel (com.q360.voice.base.mvp.model), which no registry serves:
// the marker type that the app's models implement.
package com.q360.voice.base.mvp.model;

public interface MvpModel {
}
