/*
 * Models a FAQ payload as a top-level content string and a list of FaqInfo entries. The data nests
 * three deep: FaqData holds FaqInfo items, each FaqInfo may hold one MessageAnswer, and that
 * MessageAnswer holds a list of AnswerEventHandle items. Each AnswerEventHandle pairs a matchStr
 * with a toUrl and a handleType. Every level is a plain holder with no checks, so any reference
 * along that chain may be null.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FaqData {

    private String content;

    private List<FaqInfo> faqInfoList;

    public String getContent() {
        return content;
    }

    public List<FaqInfo> getFaqInfoList() {
        return faqInfoList;
    }

    /**
     * Assigns content and is the setter paired with getContent.
     */
    public void setContnet(String content) {
        this.content = content;
    }

    public void setFaqInfoList(List<FaqInfo> faqInfoList) {
        this.faqInfoList = faqInfoList;
    }


    /**
     * One FAQ entry. Its int fields default to 0 and its object fields to null until set, so a
     * handleType or type of 0 can mean either an explicit 0 or an unset value.
     */
    public static class FaqInfo {
        private int code;
        private int handleType;
        private String imageUrl;

        private MessageAnswer messageAnswer;
        private String question;
        private String toUrl;
        private int type;

        /**
         * Read through isViewExample and written through setViewExample; it stays false unless
         * set.
         */
        private boolean isViewExample;

        public int getCode() {
            return code;
        }

        public int getHandleType() {
            return handleType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public MessageAnswer getMessageAnswer() {
            return messageAnswer;
        }

        public String getQuestion() {
            return question;
        }

        public String getToUrl() {
            return toUrl;
        }

        public int getType() {
            return type;
        }

        public boolean isViewExample() {
            return isViewExample;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setHandleType(int handleType) {
            this.handleType = handleType;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMessageAnswer(MessageAnswer messageAnswer) {
            this.messageAnswer = messageAnswer;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setViewExample(boolean viewExample) {
            isViewExample = viewExample;
        }
    }

    /**
     * Answer text plus the list of AnswerEventHandle items attached to it. The list is null, not
     * empty, until setAnswerEventHandleList runs.
     */
    public static class MessageAnswer {

        private List<AnswerEventHandle> answerEventHandleList;

        private String content;

        public List<AnswerEventHandle> getAnswerEventHandleList() {
            return answerEventHandleList;
        }

        public String getContent() {
            return content;
        }

        public void setAnswerEventHandleList(List<AnswerEventHandle> answerEventHandleList) {
            this.answerEventHandleList = answerEventHandleList;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

  /**
   * One action inside an answer: a matchStr, the toUrl it points to and an int handleType. All
   * three are plain values with no checks on assignment.
   */
  public static class AnswerEventHandle {
        private int handleType;
        private String matchStr;
        private String toUrl;

        public int getHandleType() {
            return handleType;
        }

        public String getMatchStr() {
            return matchStr;
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setHandleType(int handleType) {
            this.handleType = handleType;
        }

        public void setMatchStr(String matchStr) {
            this.matchStr = matchStr;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }
    }

}
