/*
 * Mutable holder for an album's id, name, cover photo and photo list; equality is based on the id.
 */
package picker.model;

import java.util.List;

/**
 * @描述：    专辑
 */

public class Album {
    public String albumName;
    public String albumId;
    public Photo cover;
    public List<Photo> photos;

    /**
     * 得到目录的封面
     *
     * @return
     */
    public Photo getCover() {
        return cover;
    }

    /**
     * 设置目录的封面
     *
     * @param cover
     */
    public void setCover(Photo cover) {
        this.cover = cover;
    }

    /**
     * 设置目录的名称
     *
     * @param albumName
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * 设置目录中包含的图片
     *
     * @param photos
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * 得到目录中包含的图片
     *
     * @return
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * 设置目录的Id
     *
     * @param albumId
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * 得到目录的名称
     *
     * @return
     */
    public String getAlbumName() {
        return albumName;
    }

    /**
     * 判断两个目录是否id一样
     *
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        try {
            Album other = (Album) o;
            // The comparison ignores case, so ids "A1" and "a1" make two albums equal.
            return this.albumId.equalsIgnoreCase(other.albumId);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an Album; it then falls back to identity.
        return super.equals(o);
    }
}
