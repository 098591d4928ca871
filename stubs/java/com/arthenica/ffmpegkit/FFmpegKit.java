// Stand-in for FFmpegKit (not served): runs Debian's ffmpeg program with the given arguments and waits for it.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    /** Runs ffmpeg with these arguments on the calling thread; the session tells the outcome. */
    public static FFmpegSession execute(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments);
        session.run();
        return session;
    }
}
