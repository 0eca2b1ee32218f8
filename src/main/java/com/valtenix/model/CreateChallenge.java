/*
 * Record of a challenge to create: a fight id, a question id, a type and text, an amount, a target
 * id and two counts. Values come in through the eight-argument constructor or from a Parcel and
 * are read back only through getters, since there are no setters. The no-argument constructor
 * leaves every int at zero and both strings null.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateChallenge implements Parcelable {
    private int fightId, questionId, questionType, money, num, needNum;
    private String question, targetId;

    public CreateChallenge() {
    }

    /**
     * Arguments follow the parcel order, with question before money and targetId before the two
     * counts, not the order in which the fields are declared.
     */
    public CreateChallenge(int fightId, int questionId, int questionType, String question, int money, String targetId, int num, int needNum) {
        this.fightId = fightId;
        this.questionId = questionId;
        this.questionType = questionType;
        this.question = question;
        this.money = money;
        this.targetId = targetId;
        this.num = num;
        this.needNum = needNum;
    }

    /**
     * Must mirror writeToParcel field for field: int, int, int, string, int, string, int, int. The
     * strings sit between ints, so any mismatch misreads every value after it.
     */
    protected CreateChallenge(Parcel in) {
        fightId = in.readInt();
        questionId = in.readInt();
        questionType = in.readInt();
        question = in.readString();
        money = in.readInt();
        targetId = in.readString();
        num = in.readInt();
        needNum = in.readInt();
    }

    public int getFightId() {
        return fightId;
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

    public int getMoney() {
        return money;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getNum() {
        return num;
    }

    public int getNeedNum() {
        return needNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fightId);
        dest.writeInt(questionId);
        dest.writeInt(questionType);
        dest.writeString(question);
        dest.writeInt(money);
        dest.writeString(targetId);
        dest.writeInt(num);
        dest.writeInt(needNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateChallenge> CREATOR = new Creator<CreateChallenge>() {
        @Override
        public CreateChallenge createFromParcel(Parcel in) {
            return new CreateChallenge(in);
        }

        @Override
        public CreateChallenge[] newArray(int size) {
            return new CreateChallenge[size];
        }
    };
}
