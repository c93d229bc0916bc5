// Stand-in for the Skippables ad SDK: an event of Inline.Timeline; nothing reads its members.
package com.cylevel.skippables.vast;

public class Event {
}
