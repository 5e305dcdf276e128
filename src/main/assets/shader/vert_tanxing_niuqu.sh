uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
attribute float aCx;
attribute float aCz;
attribute float aDegree;
attribute float aLength;
attribute float aPos;
attribute float aAxis;
attribute float aK;
attribute float aMaxDegree;
attribute float aStart;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
