uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
uniform float aCx;
uniform float aCz;
uniform float aDegree;
uniform float aLength;
uniform float aWidth;
uniform float aPos;
uniform float aK;
uniform float aMaxDegree;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
