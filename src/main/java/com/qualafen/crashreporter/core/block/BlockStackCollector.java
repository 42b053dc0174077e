/*
 * Turns the current stack of one watched thread into thread-dump-style text and a JSON record
 * built by SamplerUtils.buildStackJson, inside collectSample, the hook it overrides from
 * AbstractStackCollector. The constructor fixes the thread, command line, params and sampler
 * strategy, and reads the process name once. Each sample replaces stackTrace and stackJson.
 * getStackJson, which LoggerBlockProvider reads when a block is reported, therefore returns the
 * latest sample's object, or null before the first sample.
 */
package com.qualafen.crashreporter.core.block;

import android.content.Context;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.SamplerUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class BlockStackCollector extends AbstractStackCollector {
    private static final LinkedHashMap<Long, String> stackCache = new LinkedHashMap<>();
    private String stackTrace;
    private JSONObject stackJson;
    private Context context;
    private String cmdLine;
    private Thread thread;
    private int stackDepth = 100;
    private CrashReportParams params;
    String processName;


    public BlockStackCollector(Context context, String cmdLine, Thread thread, int stackDepth, long interval, CrashReportParams params, ISamplerStrategy sampleStragegy) {
        super(interval);
        this.context = context;
        this.cmdLine = cmdLine;
        this.thread = thread;
        this.stackDepth = stackDepth;
        this.params = params;
        this.setSampler(sampleStragegy);
        this.processName = CommonUtils.getProcessName(this.context);
    }


    /**
     * Uses a stack depth of 100 and an interval of 0, and passes both unchanged to the main
     * constructor.
     */
    public BlockStackCollector(Context context, String cmdLine, Thread thread, CrashReportParams params, ISamplerStrategy sampleStragegy) {
        this(context, cmdLine, thread, 100, 0, params, sampleStragegy);
    }


    public JSONObject getStackJson() {
        return stackJson;
    }


    public String getStackTrace() {
        return stackTrace;
    }


    @Override
    protected void collectSample() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nCmd line: " + cmdLine + "\n");
        // The name in this header is the literal "main"; it is not read from the thread.
        sb.append("\"main\" prio=");
        sb.append(thread.getPriority());
        sb.append(" tid=");
        sb.append(thread.getId());
        sb.append(" " + thread.getState());
        sb.append("\n");
        // Thread.getStackTrace returns an empty array for a thread that has not started or has
        // ended, which gives a dump with no "at" lines.
        final StackTraceElement[] stackElements = thread.getStackTrace();
        for (StackTraceElement e : stackElements) {
            sb.append("at ");
            sb.append(e.toString());
            sb.append("\n");
        }
        // For a two-frame stack the text is a blank line, the Cmd line, the header, two "at" lines
        // and a closing blank line.
        stackTrace = sb.append("\n").toString();
        stackJson = SamplerUtils.buildStackJson(context, stackTrace, cmdLine, params, 5);
        try {
            // A JSONException here is only printed, and the record is left without btype.
            stackJson.put("btype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
