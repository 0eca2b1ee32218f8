/*
 * Record holding an id, a question id, a type and text, an answer code, an amount, a count and a
 * target id, with getters only and no setters. It is Parcelable: the Parcel constructor reads back
 * exactly what writeToParcel writes, in the same order as the eight-argument constructor's
 * parameters.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateTrueOrDare implements Parcelable {
    private int trueOrDareId, questionId, questionType, answer, money, num;
    private String question, targetId;

    /**
     * Parameter order matches the parcel order: question comes right after questionType, and
     * targetId comes last, after num.
     */
    public CreateTrueOrDare(int trueOrDareId, int questionId, int questionType, String question, int answer, int money, int num, String targetId) {
        this.trueOrDareId = trueOrDareId;
        this.questionId = questionId;
        this.questionType = questionType;
        this.question = question;
        this.answer = answer;
        this.money = money;
        this.num = num;
        this.targetId = targetId;
    }

    /**
     * Leaves every int at zero and both strings null; with no setters, the instance keeps those
     * defaults.
     */
    public CreateTrueOrDare() {
    }

    /**
     * Reads int, int, int, string, int, int, int, string. Changing this sequence without the same
     * change in writeToParcel corrupts every field after the change.
     */
    protected CreateTrueOrDare(Parcel in) {
        trueOrDareId = in.readInt();
        questionId = in.readInt();
        questionType = in.readInt();
        question = in.readString();
        answer = in.readInt();
        money = in.readInt();
        num = in.readInt();
        targetId = in.readString();
    }

    public int getTrueOrDareId() {
        return trueOrDareId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestion() {
        return question;
    }

    public int getAnswer() {
        return answer;
    }

    public int getMoney() {
        return money;
    }

    public int getNum() {
        return num;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trueOrDareId);
        dest.writeInt(questionId);
        dest.writeInt(questionType);
        dest.writeString(question);
        dest.writeInt(answer);
        dest.writeInt(money);
        dest.writeInt(num);
        dest.writeString(targetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateTrueOrDare> CREATOR = new Creator<CreateTrueOrDare>() {
        @Override
        public CreateTrueOrDare createFromParcel(Parcel in) {
            return new CreateTrueOrDare(in);
        }

        @Override
        public CreateTrueOrDare[] newArray(int size) {
            return new CreateTrueOrDare[size];
        }
    };
}
