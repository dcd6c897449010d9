package com.qd.gtcom.yueyi_android.translation.bean;

/**
 * One utterance in the conversation: what was said on one side and its translation. Type 1 is
 * the left side, 2 the right side and 4 the retry item.
 */
public class TranslationMessage {
    public int type;
    public String sourceText;
    public String sourceCode;
    public String targetText;
    public String targetCode;
    public String audioFile;
    public boolean isFinished;
    public int errorTextId;
}
