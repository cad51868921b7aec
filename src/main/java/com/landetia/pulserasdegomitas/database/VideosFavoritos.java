/*
 * Stores one favourite video's title, video URL, description and image URL as a Sugar ORM record.
 * The public fields become the table's columns and are read back through the getters.
 */
package com.landetia.pulserasdegomitas.database;

import com.orm.SugarRecord;

public class VideosFavoritos extends SugarRecord<VideosFavoritos> {

    public String  titulo;
    public String  urlVideo;
    public String  description;
    public String  urlImage;


    /**
     * Sugar ORM uses this empty constructor to build the objects for rows it loads.
     */
    public VideosFavoritos(){

    }

    public VideosFavoritos(String titulo, String urlVideo , String description , String urlImage){
        this.titulo = titulo;
        this.urlVideo = urlVideo;
        this.description = description;
        this.urlImage = urlImage;

    }

    public String getTitulo() {
        return titulo;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns urlImage, the image URL, under a shorter name.
     */
    public String getImagen() {
        return urlImage;
    }


}
