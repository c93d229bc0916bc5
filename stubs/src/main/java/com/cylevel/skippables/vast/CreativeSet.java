// Stand-in for the Skippables ad SDK: a media source's duration and attachments, as AdResult reads
// them. Nothing fills these, since VAST parsing is not part of the stand-in.
package com.cylevel.skippables.vast;

public class CreativeSet {
    protected Duration duration;
    protected Attachments attachments;

    public Duration getDuration() {
        return duration;
    }

    public Attachments getAttachments() {
        return attachments;
    }
}
