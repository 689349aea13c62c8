/*
 * Plain holder that pairs an image location with an ID; DocListAdapter reads both to fill each
 * list row.
 */
package com.miriria.in;

public class Doc_Lst {


        private String ImageName;
        private String id;

        public Doc_Lst(String imageName, String id){
            ImageName=imageName;
            this.id=id;
        }


        public String getImage(){
            return ImageName;
        }

        public void  setImage(String imageName){
            this.ImageName = imageName;
        }

        public String getID(){
            return id;
        }

        public void setid(String id){
            this.id = id;
        }


}
