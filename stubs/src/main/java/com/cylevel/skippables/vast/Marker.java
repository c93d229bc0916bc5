// Stand-in for the Skippables ad SDK: a marker of MediaFile.Progress; nothing reads its members.
package com.cylevel.skippables.vast;

public class Marker {
}
