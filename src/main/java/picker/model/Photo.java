package picker.model;

/**
 * @描述：      一张图片
 *
 */

public class Photo {
    public String path = new String();
    public String name;
    public int  position;
    public long dateTaken;

    /**
     * 图片的构造方法
     *
     * @param path the media path, which the adapters read as the name too
     * @param displayName
     * @param dateTaken
     */
    public Photo(String path, String displayName, long dateTaken) {
        this.name = path;
        this.path = path;
        this.dateTaken = dateTaken;
    }

    /**
     * 得到图片的地址
     *
     * @return
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置图片地址
     *
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置图片的position
     *
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 得到图片名称
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 得到图片的position
     *
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 得到图片的时间
     *
     * @return
     */
    public long getDateTaken() {
        return dateTaken;
    }

    /**
     * 判断两张图片是否名称一样
     *
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        // Photos count as equal when their names match, ignoring case. Path, position and date are
        // not compared.
        try {
            Photo other = (Photo) o;
            return this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not a Photo, so this falls back to identity.
        return super.equals(o);
    }

    public int size;
    public String duration;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
