/*
 * Holds a status, a message and a list of nested TypeList records in public fields, each also
 * reachable through a plain getter and setter. TypeList stores numeric ids, two strings, a status
 * and a boolean flag the same way. The outer toString includes the list, so printing one bean
 * prints every entry through TypeList.toString.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

public class LoginExceptionBean
{
    public int status;
    public String msg;
    /**
     * Stays null until set; string concatenation then prints "null" rather than throwing.
     */
    public List<TypeList> typeList;

    public int getStatus()
    {
        return status;
    }

    public String getMsg()
    {
        return msg;
    }

    public List<TypeList> getTypeList()
    {
        return typeList;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setTypeList(List<TypeList> typeList)
    {
        this.typeList = typeList;
    }

    @Override
    public String toString()
    {
        return "LoginExceptionBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", typeList=" + typeList +
                '}';
    }

    public static class TypeList
    {
        /**
         * Primitive ints such as this one default to 0 when no value is assigned.
         */
        public int id;
        public int rankIndex;
        public int gameid;
        public String code;
        public String name;
        public int status;
        /**
         * Primitive, so it reads false when never set.
         */
        public boolean isLoginEx;

        public String getCode()
        {
            return code;
        }

        public int getGameid()
        {
            return gameid;
        }

        public int getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public int getRankIndex()
        {
            return rankIndex;
        }

        public int getStatus()
        {
            return status;
        }

        /**
         * The accessor pair for isLoginEx is named isLoginEx and setLoginEx, so the setter drops
         * the is prefix.
         */
        public boolean isLoginEx()
        {
            return isLoginEx;
        }

        public void setCode(String code)
        {
            this.code = code;
        }

        public void setGameid(int gameid)
        {
            this.gameid = gameid;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        /**
         * The parameter is named loginEx, so the field needs no this prefix to avoid shadowing.
         */
        public void setLoginEx(boolean loginEx)
        {
            isLoginEx = loginEx;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setRankIndex(int rankIndex)
        {
            this.rankIndex = rankIndex;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        @Override
        public String toString()
        {
            return "TypeList{" +
                    "id=" + id +
                    ", rankIndex=" + rankIndex +
                    ", gameid=" + gameid +
                    ", code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    ", status=" + status +
                    ", isLoginEx=" + isLoginEx +
                    '}';
        }
    }

}
